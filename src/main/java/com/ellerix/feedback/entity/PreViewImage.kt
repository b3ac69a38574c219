/*
 * Parcelable preview item that gives the preview library an image URL, a video path and on-screen
 * bounds through IThumbViewInfo. Its getters return the constructor values, and the two string
 * fields default to empty.
 */
package com.ellerix.feedback.entity

import android.graphics.Rect
import android.net.Uri
import android.os.Parcelable

import com.previewlibrary.enitity.IThumbViewInfo

import kotlinx.parcelize.Parcelize

@Parcelize
data class PreViewImage(
    val imageUrl: String = "",
    val videoPath: String = "",
    val videoUri: Uri? = null,
    /**
     * In the constructor, so the bounds travel in the parcel to the preview screen.
     */
    var mBounds: Rect? = null,
) : IThumbViewInfo, Parcelable {

    override fun getUrl(): String {
        return imageUrl
    }

    override fun getVideoUrl(): String {
        return videoPath
    }

    override fun getBounds(): Rect? {
        return mBounds
    }

    /**
     * Accepts only a non-null Rect, while the constructor default leaves bounds null until this is
     * called.
     */
    fun setBounds(bound: Rect) {
        this.mBounds = bound
    }
}
