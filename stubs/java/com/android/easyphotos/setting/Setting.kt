// Stand-in for the EasyPhotos fork (com.android.easyphotos), which no registry serves: the album's
// settings, set by the caller before each album opens.
package com.android.easyphotos.setting

import android.net.Uri
import com.android.easyphotos.engine.ImageEngine

object Setting {
    var imageEngine: ImageEngine? = null
    var showCamera = false
    /** false: GIFs show as still pictures. */
    var playGif = false
    var fileProviderAuthority = ""
    var showVideo = true
    /** A button that asks for the pictures at their original size (the callback's isOriginal). */
    var showOriginalMenu = false
    /** A button that clears the selection. */
    var showCleanMenu = false
    /** How many items may be chosen. */
    var count = 1
    /** The MIME types listed; empty lists every picture (and video with showVideo). */
    var mimeTypes: List<String> = emptyList()
    /** Called on a long press of a video, with its Uri and its place in the album. */
    var onPreviewVideo: ((Uri, Int) -> Unit)? = null
}
