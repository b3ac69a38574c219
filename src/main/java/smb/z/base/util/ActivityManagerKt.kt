@file:JvmName("ActivityManagerKt")

package smb.z.base.util

import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources

/**
 * 根据顶部活动获取各种resource
 */
fun Int.getDrawable(): Drawable? = AppCompatResources.getDrawable(ActivityManager.topActivity, this)
/**
 * Resolved against the top activity, so it follows that activity's locale and theme; throws if no
 * activity is registered.
 */
fun Int.getString(): String = ActivityManager.topActivity.getString(this)

/**
 * The call form most callers use: getString(R.string.x).
 */
@JvmName("getStringById") fun getString(id: Int): String = id.getString()
