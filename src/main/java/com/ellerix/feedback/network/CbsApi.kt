/*
 * Declares the support-center Retrofit calls: a multipart upload that carries its own sign part,
 * and a form-encoded question submission, whose FormBody alone gets a sign field added by
 * CbsHeaderInterceptor.
 */
package com.ellerix.feedback.network

import com.ellerix.feedback.entity.UploadBean
import okhttp3.MultipartBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface CbsApi {
    @POST("SupportCenterApi/uploadFile")
    @Multipart
    suspend fun upload(@Part file: MultipartBody.Part,@Part sign: MultipartBody.Part): UploadBean

    //提交问题
    @FormUrlEncoded
    @POST("SupportCenterApi/addQuestion")
    suspend fun postFeedback(
        @Field("pid") pid: String,
        @Field("customer_email") email: String,
        @Field("title") title: String? = null,
        @Field("content") content: String,
        @Field("files") files: String?,
        @Field("product_name") productName: String,
        @Field("question_type_name") typeName: String,
        @Field("operating_system_name") system: String,
        @Field("equipment_type_name") equipmentTypeName: String
    ): Any
}
