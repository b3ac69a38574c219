// Stand-in for ZoomPreviewPicture (com.previewlibrary), which no registry serves: opens
// GPreviewActivity on the given items from the given activity.
package com.previewlibrary

import android.app.Activity
import android.content.Intent
import com.previewlibrary.enitity.IThumbViewInfo

class GPreviewBuilder private constructor(private val activity: Activity) {
    enum class IndicatorType { Dot, Number }

    private val intent = Intent(activity, GPreviewActivity::class.java)
    private var singleFling = false
    private var videoListener: ((String) -> Unit)? = null

    fun setData(items: List<IThumbViewInfo>) = apply { intent.putParcelableArrayListExtra(GPreviewActivity.ITEMS, ArrayList(items)) }
    fun setCurrentIndex(index: Int) = apply { intent.putExtra(GPreviewActivity.INDEX, index) }
    /** true: a tap on the picture closes the preview. */
    fun setSingleFling(single: Boolean) = apply { singleFling = single }
    fun setType(type: IndicatorType) = apply { intent.putExtra(GPreviewActivity.TYPE, type.name) }
    /** Called with the video's path when its play button is tapped. */
    fun setOnVideoPlayerListener(listener: (String) -> Unit) = apply { videoListener = listener }

    fun start() {
        GPreviewActivity.singleFling = singleFling
        GPreviewActivity.videoListener = videoListener
        activity.startActivity(intent)
    }

    companion object {
        fun from(activity: Activity) = GPreviewBuilder(activity)
    }
}
