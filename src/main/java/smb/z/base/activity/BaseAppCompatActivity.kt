/*
 * Base activity whose context is swapped for the one LanguageUtils.setConfiguration returns before
 * attaching, so subclasses inherit that configuration. It also offers an opt-in edge-to-edge
 * status bar setup.
 */
package smb.z.base.activity

import android.content.Context
import android.graphics.Color
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import smb.z.base.language.LanguageUtils
import smb.z.base.log.logd

open class BaseAppCompatActivity: AppCompatActivity() {

    private val TAG = "BaseAppCompatActivity"

    override fun attachBaseContext(newBase: Context?) {

        // A null base skips the helper and the log, and null is passed straight to the superclass.
        super.attachBaseContext(newBase?.let {
            logd("attachBaseContext setConfiguration", TAG)
            LanguageUtils.setConfiguration(it)
        })
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Call this from a subclass, for example in onCreate. Content then draws behind the bars, so
     * its layouts must apply the window insets themselves.
     */
    fun initStatusBar() {
        val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
        window.statusBarColor = Color.TRANSPARENT
        // The bar is now transparent, so dark icons keep it readable over light content.
        windowInsetsController.isAppearanceLightStatusBars = true
        windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        WindowCompat.setDecorFitsSystemWindows(window, false)
    }
}
