package smb.z.base.log

import android.util.Log

/**
 * Tag defaults to "LogUtil" when the caller passes none.
 */
fun String.logd(tag :String = "LogUtil"){
    Log.d(tag,this)
}

fun String.loge(tag :String = "LogUtil"){
    Log.e(tag, this)
}
