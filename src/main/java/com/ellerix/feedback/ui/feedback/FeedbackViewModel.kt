/*
 * Backs a feedback form: it checks the reply email, tracks three field flags that enable the
 * submit button, uploads attachments and posts the feedback through CBSRepository. uploadImages
 * turns local files into the FeedbackFile entries that submitFeedback takes. Results reach the
 * screen through LiveData, a StateFlow and sendUiState.
 */
package com.ellerix.feedback.ui.feedback

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.ellerix.feedback.FeedbackApp
import com.ellerix.feedback.R
import com.ellerix.feedback.entity.FeedbackFile
import com.ellerix.feedback.entity.UploadBean
import com.ellerix.uicore.UiCoreApp
import com.ellerix.uicore.base.BaseViewModel
import com.ellerix.uicore.entity.UiState
import com.ellerix.uicore.ext.logd
import com.ellerix.uicore.ext.resString
import com.ellerix.uicore.utils.FileUtils
import com.ellerix.uicore.utils.RegexUtils

import java.io.File

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow

class FeedbackViewModel : BaseViewModel() {

    private val cbsRepository = CBSRepository(UiCoreApp.appCxt)

    private val _feedbackBean = MutableLiveData<Int>()
    private val _emailInputSate = MutableLiveData(false)
    val emailInputSate: LiveData<Boolean> = _emailInputSate
    private val _emailExplainText = MutableLiveData("")
    val emailExplainText: LiveData<String> = _emailExplainText
    val feedbackBean: LiveData<Int> = _feedbackBean

    /**
     * An empty address and a trimmed address that fails RegexUtils.isEmail each set their own hint
     * text and raise the error state. Only success clears the error state, and it leaves the last
     * hint text in place.
     */
    fun emailVerify(email: String): Boolean {
        if (email.isEmpty()) {
            _emailExplainText.value = R.string.enter_your_email_address_for_reply.resString()
            _emailInputSate.value = true
            return false
        } else if (email.isNotEmpty() && !RegexUtils.isEmail(email.trim())) {
            _emailExplainText.value = R.string.email_invalid.resString()
            _emailInputSate.value = true
            return false
        }
        _emailInputSate.value = false
        return true
    }

    /**
     * All three flags start false, so submitState stays false until each field has reported true.
     */
    private var emailContentState = false
    private var problemState = false
    private var describeDetailState = false

    companion object {
        const val TYPE_EMAIL_CONTENT = 0
        const val TYPE_PROBLEM = 1
        const val TYPE_DESCRIBE_DETAIL = 2
    }

    private val _submitState = MutableStateFlow<Boolean>(false)
    val submitState : StateFlow<Boolean> = _submitState.asStateFlow()

    /**
     * 设置提交按钮状态
     */
    fun setSubmitState(type: Int, state: Boolean) {
        // An unknown type changes no flag, but submitState is still recomputed below.
        when (type) {
            TYPE_EMAIL_CONTENT -> {
                emailContentState = state
            }

            TYPE_PROBLEM -> problemState = state
            TYPE_DESCRIBE_DETAIL -> describeDetailState = state
        }
        // For example, with email and problem set true and the detail still false, the button
        // stays disabled.
        _submitState.value = emailContentState && problemState && describeDetailState
    }

    suspend fun submitFeedback(
        content: String, photoFiles: List<FeedbackFile>,
        journalFiles: List<FeedbackFile>, problem: String,
        account: String?, email: String, equipmentTypeName: String
    ) {
        val data =
            callRequestNet({
                flow {
                    emit(
                        cbsRepository.postFeedback(account, email, problem, content,
                            photoFiles, journalFiles, FeedbackApp.getAppName(), FeedbackApp.getPid(), equipmentTypeName)
                    )
                }
            }, showLoading = false)
        // Success is sent even when data is null, so the UI state leaves loading on failure too;
        // only a non-null result sets feedbackBean to 1.
        sendUiState(UiState.Success())
        if (data != null) {
            _feedbackBean.value = 1
        }
    }

    suspend fun uploadImages(fileList: List<File>): List<FeedbackFile> {
        val images = mutableListOf<FeedbackFile>()
        "uploadImage email ${fileList.size}".logd()
        // Loading is signalled once here, and the calls below pass showLoading = false so each
        // upload does not signal it again.
        sendUiState(UiState.Loading())
        fileList.forEach {
            // A null result from a failed upload is skipped, so the returned list can be shorter
            // than fileList. Each file that is not an image is tagged as a video.
            val uploadFile = callRequestNet<UploadBean>({ flow { emit(cbsRepository.upload(it.absolutePath)) } }, showLoading = false)
            uploadFile?.let { upload ->
                images.add(
                    FeedbackFile(
                        upload.location, it.name,
                        if (FileUtils.isImageFile(it.absolutePath)) FeedbackFile.IMAGE_TYPE else FeedbackFile.VIDEO_TYPE
                    )
                )
            }

        }
        return images
    }
}
