// Stand-in for the EasyPhotos fork (com.android.easyphotos), which no registry serves: what the
// album answers, the chosen photos or a cancel.
package com.android.easyphotos.callback

import com.android.easyphotos.models.album.entity.Photo

interface SelectCallback {
    fun onResult(photos: ArrayList<Photo?>?, isOriginal: Boolean)
    fun onCancel()
}
