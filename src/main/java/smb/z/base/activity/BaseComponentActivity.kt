/*
 * ComponentActivity counterpart of the AppCompat base, doing the same context wrapping through
 * LanguageUtils.setConfiguration.
 */
package smb.z.base.activity

import android.content.Context
import androidx.activity.ComponentActivity
import smb.z.base.language.LanguageUtils
import smb.z.base.log.logd

open class BaseComponentActivity: ComponentActivity() {

    private val TAG = "BaseAppCompatActivity"
    override fun attachBaseContext(newBase: Context?) {
        // A null base bypasses the helper and is passed on as null.
        super.attachBaseContext(newBase?.let {
            logd("attachBaseContext setConfiguration", TAG)
            LanguageUtils.setConfiguration(it)
        })
    }
}
