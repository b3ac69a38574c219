// Stand-in for the EasyPhotos fork (com.android.easyphotos), which no registry serves: starts an
// album for an activity. The caller opens EasyPhotosActivity itself through a HolderFragment.
package com.android.easyphotos.Builder

import android.app.Activity
import com.android.easyphotos.engine.ImageEngine
import com.android.easyphotos.setting.Setting
import com.android.easyphotos.ui.EasyPhotosActivity
import java.lang.ref.WeakReference

class AlbumBuilder private constructor(activity: Activity) {
    val activity: WeakReference<Activity>? = WeakReference(activity)

    /** Forgets the last album's selection, so the next one starts empty. */
    fun prepare(): AlbumBuilder = apply { EasyPhotosActivity.selected.clear() }

    companion object {
        fun createAlbum(activity: Activity, showCamera: Boolean, imageEngine: ImageEngine): AlbumBuilder {
            Setting.showCamera = showCamera
            Setting.imageEngine = imageEngine
            return AlbumBuilder(activity)
        }
    }
}
