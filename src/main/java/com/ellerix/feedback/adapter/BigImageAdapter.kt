/*
 * Base adapter that keeps a list of preview entries and opens a full-screen preview over the top
 * activity, with videos sent to a separate player. Subclasses fill imageList from their own data,
 * then call computeBoundsBackward so each entry carries its thumbnail's on-screen rectangle, and
 * only then call startImgBigActivity. Both methods read the same imageList, so it has to be
 * rebuilt before each preview.
 */
package com.ellerix.feedback.adapter

import android.content.Intent
import android.graphics.Rect
import android.widget.ImageView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import com.ellerix.feedback.entity.PreViewImage
import com.ellerix.feedback.ui.video.VideoPlayActivity
import com.ellerix.uicore.ext.logd
import com.ellerix.uicore.utils.ActivityUtil
import com.ellerix.uicore.widget.adapter.BindRvAdapter
import com.previewlibrary.GPreviewBuilder

abstract class BigImageAdapter<D, BIND : ViewDataBinding>: BindRvAdapter<D, BIND>() {

    /**
     * computeBoundsBackward uses one index for both this list and the layout positions, so entry i
     * must belong to adapter item i.
     */
    val imageList = mutableListOf<PreViewImage>()

    /**
     * position indexes imageList, not the adapter data, and is passed as the preview's starting
     * page. isUseSelfPreView is not read here.
     */
    open fun startImgBigActivity(position: Int, isUseSelfPreView: Boolean = false) {
        GPreviewBuilder.from(ActivityUtil.topActivity)
            .setData(imageList)
            .setCurrentIndex(position)
            .setSingleFling(true)
            .setType(GPreviewBuilder.IndicatorType.Number)
            .setOnVideoPlayerListener { curVideoPath ->
                logd("onPlayerVideo $curVideoPath")
                // first throws NoSuchElementException if no entry has the video path the preview
                // reported.
                val previewImage = imageList.first {
                    it.videoPath == curVideoPath
                }
                previewImage.let {
                    val uri = it.videoUri
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.putExtra(Intent.EXTRA_STREAM, uri)
                    intent.setDataAndType(uri, "video/*")
                    //启动播放
                    ActivityUtil.topActivity.apply {
                        val intent = Intent(this, VideoPlayActivity::class.java)
                        intent.putExtra(VideoPlayActivity.VIDEO_PATH, curVideoPath)
                        startActivity(intent)
                    }
                }
            }
            .start()
    }

    /**********************************************计算要做动画的图片大小描述信息格式转换**************************************/
    fun computeBoundsBackward(
        layoutManager: LinearLayoutManager,
        firstCompletelyVisiblePos: Int,
        thumbView: ImageView,
    ) {
        // Entries before the start index keep whatever bounds they had, and an entry whose item is
        // not laid out gets an empty Rect. Example: start 2, five entries, items 2 and 3 on
        // screen: entries 2 and 3 get real rectangles, 4 gets an empty one, and 0 and 1 are
        // untouched.
        for (i in firstCompletelyVisiblePos until imageList.size) {
            val itemView = layoutManager.findViewByPosition(i)
            val bounds = Rect()
            itemView?.let {
                // Each visible entry gets the on-screen rectangle of its own item's thumbnail.
                it.findViewById<ImageView>(thumbView.id).getGlobalVisibleRect(bounds)
            }
            imageList[i].setBounds(bounds)
        }
    }

}
