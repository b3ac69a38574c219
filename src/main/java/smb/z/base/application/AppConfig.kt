/*
 * App-wide constants (package name, PID, payment result codes), a debug flag and the installed
 * version name.
 */
package smb.z.base.application

import smb.z.base.BuildConfig

object AppConfig {
    /**
     * Null until the object is first touched; the init block then copies the build-time debug
     * flag.
     */
    var isDebug: Boolean? = null
    init {
        isDebug = BuildConfig.APP_DEBUG
    }

    const val AppPackageName = "smb.lokshort.video"

    const val PID = "200333"

    /**
     * The installed app's version name, from its package info.
     */
    val Version: String get() = BaseApplication.appCxt.run { packageManager.getPackageInfo(packageName, 0).versionName.orEmpty() }

    const val PAY_FAIL = -1
    const val PAY_SUCCESS = 1
    const val CANCEL_SUBSCRIBE = 2

}
