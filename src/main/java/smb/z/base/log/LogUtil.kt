package smb.z.base.log

import android.util.Log

/**
 * Tag defaults to "LogUtil" when the caller passes none.
 */
fun String.logd(tag :String = "LogUtil"){
    Log.d(tag,this)
}

/**
 * The message-first form that callers across the app use.
 */
@JvmName("logdMessage")
fun logd(msg: String, tag: String = "LogUtil") = msg.logd(tag)

fun String.loge(tag :String = "LogUtil"){
    Log.e(tag, this)
}
