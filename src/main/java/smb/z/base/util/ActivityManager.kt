/*
 * Keeps an in-memory list of open activities in the order addActivity was called, and uses its
 * last entry as the context for launching activities, finishing them and resolving resources.
 * Callers must register activities with addActivity and drop them with removeActivity. The finish
 * methods that remove entries do so before calling finish. topActivity calls last() on the list,
 * which throws NoSuchElementException when it is empty, so every launch and resource helper needs
 * at least one registered activity.
 */
package smb.z.base.util

import android.app.Activity
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import smb.z.base.log.logd

/**
 * 管理app中打开的活动
 */
object ActivityManager {
    private val TAG = "ActivityManager"

    /**
     * Holds activities in registration order. add() does no duplicate check, so registering the
     * same activity twice leaves two entries.
     */
    private val _activitys = mutableListOf<Activity>()

    /**
     * Returns the backing list itself, typed as read-only, so later add and remove calls show
     * through this reference.
     */
    val activityList: List<Activity>
        get() = _activitys

    val topActivity: Activity
        get() = _activitys.last()

    /**
     * Must be inline so that reified T can be turned into a Class at the call site; the top
     * activity serves as the Context for the explicit intent.
     */
    inline fun <reified T: Activity> launchActivity() {
        this.topActivity.run {
            val intent = android.content.Intent(this, T::class.java)
            startActivity(intent)
        }
    }

    /**
     * The value returned by putData is ignored; only changes it makes to the intent it receives
     * reach startActivity.
     */
    inline fun <reified T: Activity> launchActivity(
        putData: (android.content.Intent) -> android.content.Intent
    ) {
        this.topActivity.run {
            val intent = android.content.Intent(this, T::class.java).apply {
                putData(this)
            }
            startActivity(intent)
        }
    }

    /**
     * Builds an implicit intent from the action string alone, so which activity opens is decided
     * by the system's intent resolution.
     */
    fun launchActivity(
        action: String,
        putData: (android.content.Intent) -> Unit
    ) {
        topActivity.run {
            val intent = android.content.Intent(action)
            putData(intent)
            startActivity(intent)
        }
    }

    fun launchActivity(action: String) {
        topActivity.run {
            startActivity(android.content.Intent(action))
        }
    }

    fun addActivity(activity: Activity) {
        _activitys.add(activity)
    }

    fun allActivityRecreate() {
        for (activity in _activitys) { activity.recreate() }
    }

    /**
     * Matches with an is-check, so subclasses of T count, and only the first match in list order
     * is finished. Removing during forEach is tolerated only because the non-local return ends the
     * loop right after the removal.
     */
    inline fun <reified T> finishActivity(): Boolean where T: Activity {
        activityList.forEach {
            logd("forEach : ${it.javaClass}", "ActivityManager")
            if (it is T) {
                removeActivity(it)
                it.finish()
                return true
            }
        }
        return false
    }

    fun finishAllActivityKeepMain() {
        // Walks down to index 1, so the first registered activity is kept. Going backwards keeps
        // the remaining indices valid after each removeAt. Entries that are already finishing or
        // destroyed are skipped and stay in the list.
        for (i in _activitys.size - 1 downTo 1) {
            val activity = _activitys[i]
            if (!activity.isFinishing && !activity.isDestroyed) {
                _activitys.removeAt(i)
                activity.finish()
            }
        }
    }

    /**
     * Only calls finish on the last entry; taking it out of the list is left to removeActivity.
     */
    fun finishTopActivity() {
        val activity = _activitys.last()
        logd("finishTopActivity : ${activity.javaClass}", TAG)
        activity.finish()
    }

    fun goLogin() {
        launchActivity("smb.z.login.info.LoginInfoActivity")
    }

    fun goVideoDetail(albumId: Int) {
        // The int id is sent as a String extra, so the receiving side has to read it with
        // getStringExtra.
        launchActivity("smb.z.play.detail.detail.VideoDetailActivity") {
            it.putExtra("episode_id", albumId.toString())
        }
    }

    fun removeActivity(activity: Activity) {
        _activitys.remove(activity)
    }
}

/**
 * 根据顶部活动获取各种resource
 */
fun Int.getDrawable(): Drawable? = AppCompatResources.getDrawable(ActivityManager.topActivity, this)
/**
 * Resolves against the top activity's resources, so that activity's current configuration, such as
 * its locale, decides the text.
 */
fun Int.getString(): String = ActivityManager.topActivity.getString(this)

/**
 * The call form most callers use: getString(R.string.x).
 */
@JvmName("getStringById") fun getString(id: Int): String = id.getString()
