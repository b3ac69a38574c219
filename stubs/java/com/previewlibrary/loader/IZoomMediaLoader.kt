// Stand-in for ZoomPreviewPicture (com.previewlibrary), which no registry serves: how the previewer
// loads a picture, given by the app.
package com.previewlibrary.loader

import android.content.Context
import android.widget.ImageView

interface IZoomMediaLoader {
    fun displayImage(context: Context, path: String, imageView: ImageView)
}
