/*
 * Hosts a three-page pager that only the bottom radio group can switch, and watches the app's
 * version info so it can block the user with an update dialog. onCreate installs the splash screen
 * before super, inflates the binding, wires the pager to the radio group and then starts
 * collecting version info in lifecycleScope. When collected info has forceUpdate set, it shows
 * VersionUpdateDialog and emits AppForceUpdate. onResume hides the navigation bar on every return
 * to the foreground.
 */
package smb.z.home

import android.os.Bundle
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import kotlinx.coroutines.launch
import smb.z.base.activity.BaseAppCompatActivity
import smb.z.base.application.AppConfig
import smb.z.base.application.AppEvent
import smb.z.base.application.AppFlowEvent
import smb.z.base.log.logd
import smb.z.base.update.AppVersionUpdate
import smb.z.home.databinding.ActivityHomeBinding
import smb.z.home.dialog.VersionUpdateDialog

open class HomeActivity : BaseAppCompatActivity() {
    private val TAG = "HomeActivity"

    private fun initVersionUpdate() {
        // Collection runs in lifecycleScope, so it is cancelled when the activity is destroyed.
        // Each matching emission shows a new dialog.
        lifecycleScope.launch {
            AppVersionUpdate.collectAppVersionInfo(AppConfig.Version).collect {
                // A null emission is skipped, and a null data field also does nothing.
                it ?: return@collect
                logd("it $it", TAG)
                it.data?.run {
                    if (forceUpdate) {
                        showForceUpdateDialog()
                        AppFlowEvent.emitEvent(this@launch, AppEvent.AppForceUpdate)
                    }
                }
            }
        }
    }

    private fun initViewPager(bind: ActivityHomeBinding) {
        val viewPager = bind.homeViewPager
        val pagerAdapter = ViewPagerAdapter(this)
        viewPager.apply {
            // Swiping is turned off, so pages change only through the radio group.
            isUserInputEnabled = false
            adapter = pagerAdapter
        }
        bind.radioGroup.setOnCheckedChangeListener { _, radioButtonId ->
            onTabChecked(radioButtonId, viewPager)
        }
    }

    private fun onTabChecked(radioButtonId: Int, viewPager: ViewPager2) {
        when (radioButtonId) {
            // Indexes 0, 1 and 2 must match the order of the makers in ViewPagerAdapter. Passing
            // false jumps straight to the page with no scroll animation, and any unknown id falls
            // back to page 0.
            R.id.rbDrama -> viewPager.setCurrentItem(0, false)
            R.id.rbTheatre -> viewPager.setCurrentItem(1, false)
            R.id.rbMe -> viewPager.setCurrentItem(2, false)
            else -> viewPager.setCurrentItem(0, false)
        }
    }

    fun showForceUpdateDialog() {
        val versionUpdateDialog = VersionUpdateDialog()
        versionUpdateDialog.show(supportFragmentManager, "VersionUpdateDialog")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen is installed before super.onCreate, and the condition returning false
        // lets the splash go away as soon as the first frame is drawn.
        installSplashScreen().setKeepOnScreenCondition { false }
        super.onCreate(savedInstanceState)
        val bind = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(bind.root)
        initViewPager(bind)
        initVersionUpdate()
    }

    override fun onResume() {
        super.onResume()
        // This runs in onResume so the bar is hidden again whenever the activity comes back to the
        // foreground.
        val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
        windowInsetsController.hide(WindowInsetsCompat.Type.navigationBars())
    }
}
