// Stand-in for ZoomPreviewPicture (com.previewlibrary), which no registry serves: holds the app's
// image loader for the previewer.
package com.previewlibrary

import com.previewlibrary.loader.IZoomMediaLoader

class ZoomMediaLoader private constructor() {
    var loader: IZoomMediaLoader? = null

    companion object {
        private val instance = ZoomMediaLoader()
        fun getInstance() = instance
    }
}
