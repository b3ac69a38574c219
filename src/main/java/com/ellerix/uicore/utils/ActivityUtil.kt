package com.ellerix.uicore.utils

import android.app.Activity

/**
 * The stack of the library's open activities: BaseActivity adds itself when created and leaves when
 * destroyed.
 */
object ActivityUtil {
    private val activities = mutableListOf<Activity>()

    fun addActivity(activity: Activity) {
        // Removing first keeps one entry per activity and moves a re-added activity to the top.
        activities.remove(activity)
        activities.add(activity)
    }

    /**
     * Takes the activity off the stack and finishes it if it is not finishing already.
     */
    fun finishActivity(activity: Activity) {
        activities.remove(activity)
        // An activity that is already finishing is only taken off the stack, not finished a second
        // time.
        if (!activity.isFinishing) activity.finish()
    }

    /**
     * The last activity added; throws when none is open.
     */
    fun getTopActivity(): Activity = activities.last()

    @get:JvmName("topActivity")
    val topActivity: Activity
        get() = getTopActivity()

    /**
     * The top activity's simple class name, used as the log tag; "uicore" when none is open.
     */
    fun getTopSimpleName(): String = activities.lastOrNull()?.javaClass?.simpleName ?: "uicore"
}
