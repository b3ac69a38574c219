package com.ellerix.feedback.widget

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.previewlibrary.loader.IZoomMediaLoader

/**
 * The large preview's image loader: loads a picture, or a video's first frame, with Glide.
 */
class ImageLoader : IZoomMediaLoader {
    override fun displayImage(context: Context, path: String, imageView: ImageView) {
        // Glide.with(context) ties the load to that context's lifecycle.
        Glide.with(context).load(path).into(imageView)
    }
}
