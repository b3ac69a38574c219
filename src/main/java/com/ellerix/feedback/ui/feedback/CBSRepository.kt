package com.ellerix.feedback.ui.feedback

import android.content.Context
import android.os.Build
import com.ellerix.feedback.entity.FeedbackFile
import com.ellerix.feedback.entity.UploadBean
import com.ellerix.feedback.network.CbsHeaderInterceptor
import com.ellerix.feedback.network.FbRetrofitClient
import com.google.gson.Gson
import java.io.File
import java.net.URLConnection
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * The feedback's requests to the CBS API.
 */
class CBSRepository(context: Context) {

    /**
     * Uploads one file; its sign is the interceptor's rule over the multipart's text fields other
     * than sign (there are none).
     */
    suspend fun upload(path: String): UploadBean {
        val file = File(path)
        // Null for an unknown extension; the part is then sent without a content type.
        val type = URLConnection.guessContentTypeFromName(file.name)?.toMediaTypeOrNull()
        val part = MultipartBody.Part.createFormData("file", file.name, file.asRequestBody(type))
        // The sign is made over an empty form because the multipart has no text fields besides
        // sign.
        val sign = with(CbsHeaderInterceptor()) { FormBody.Builder().build().toCBSSign() }
        return FbRetrofitClient.cbsApi.upload(part, MultipartBody.Part.createFormData("sign", sign))
    }

    /**
     * Posts the question: the problem type as its type, the account (if any) as its title, and the
     * uploaded pictures, videos and journal as one JSON list of files.
     */
    suspend fun postFeedback(
        account: String?, email: String, problem: String, content: String,
        photoFiles: List<FeedbackFile>, journalFiles: List<FeedbackFile>,
        appName: String, pid: String, equipmentTypeName: String
    ): Any = FbRetrofitClient.cbsApi.postFeedback(
        pid = pid, email = email, title = account, content = content,
        files = (photoFiles + journalFiles).takeIf { it.isNotEmpty() }?.let { Gson().toJson(it) },
        productName = appName, typeName = problem,
        system = "Android ${Build.VERSION.RELEASE}", equipmentTypeName = equipmentTypeName
    )
}
