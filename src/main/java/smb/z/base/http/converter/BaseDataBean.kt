package smb.z.base.http.converter

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import smb.z.base.R
import smb.z.base.application.BaseApplication

/**
 * Common head of every app API answer: `code` 200 is success, any other code carries `message`.
 */
@Keep
@Serializable
open class BaseDataBean {
    /**
     * The code defaults to 0, so an answer without a code is not successful.
     */
    var code: Int = 0
    var message: String = ""

    /**
     * Open, so that beans with another success rule can override it.
     */
    open fun isSuccessful(): Boolean = code == 200

    /**
     * The server's message, or the default error tip when it sent none.
     */
    val errorMessage: String?
        get() = message.ifEmpty { BaseApplication.appCxt.getString(R.string.error_tips_default) }
}
