/*
 * Serializable response base where code 0 means success; isSuccess runs its callback only then and
 * returns the bean for chaining.
 */
package smb.z.login.info.ui.login.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
open class BaseBean(
    val code: Int = 0,
    val msg: String = ""
) {

    fun isSuccess(onOk: () -> Unit): BaseBean {
        if (isSuccessful()) {
            onOk()
        }
        return this
    }

    fun isSuccessful() = code == 0
}
