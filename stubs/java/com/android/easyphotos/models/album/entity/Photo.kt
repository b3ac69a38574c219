// Stand-in for the EasyPhotos fork (com.android.easyphotos), which no registry serves: one picture
// or video of the device's media store.
package com.android.easyphotos.models.album.entity

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Photo(val path: String, val uri: Uri, val type: String) : Parcelable
