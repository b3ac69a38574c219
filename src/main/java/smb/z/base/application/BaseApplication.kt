package smb.z.base.application

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.ellerix.feedback.FeedbackApp
import com.ellerix.feedback.FeedbackConfig
import com.ellerix.feedback.theme.Drawables
import com.ellerix.uicore.network.RetrofitClient
import com.hjq.toast.Toaster
import kotlin.properties.Delegates
import smb.z.base.BuildConfig
import smb.z.base.R
import smb.z.base.http.HostSetting
import smb.z.base.http.OkHttp
import smb.z.base.mmkv.MMKVUtil
import smb.z.base.util.ActivityManager

open class BaseApplication: Application(){
    companion object {
        /**
         * Reading this before onCreate assigns it throws IllegalStateException.
         */
        var appCxt: Context by Delegates.notNull()
    }
    private fun registerActivityLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            // Every activity is tracked from creation, so the collection covers all activities the
            // app creates.
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // 将创建的Activity添加到集合中
                ActivityManager.addActivity(activity)
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            // Removal on destroy keeps finished activities from staying referenced in the
            // collection.
            override fun onActivityDestroyed(activity: Activity) {
                // 将销毁的Activity从集合中移除
                ActivityManager.removeActivity(activity)
            }
        })
    }
    override fun onCreate() {
        super.onCreate()
        // Storage is set up before anything else, since tokens and login state are read from it.
        MMKVUtil.initialize(this)
        // The application context is stored rather than an activity, so holding it statically does
        // not keep a screen alive.
        appCxt = applicationContext
        Toaster.init(this);
        // The view-based UI library (the web page screen, its dialogs and toasts) and the feedback
        // screen on it, whose config sets the library's too: the feedback colours are the app's
        // (colors_feedback.xml), the back icon the app's own; its CBS host goes through the host setting.
        FeedbackApp.initialize(this, BuildConfig.DEBUG)
        FeedbackConfig.Builder().setPid(AppConfig.PID).setAppName(getString(R.string.app_name))
            .setCbsApi("https://cbs.example/").setDrawables(Drawables(iconBackId = R.drawable.z_ic_back)).build()
        RetrofitClient.interceptors += HostSetting

        // 设置请求的网络框架
        OkHttp.init();

        // Registered last, after storage, toasts and networking are ready.
        registerActivityLifecycleCallbacks()
    }
}
