/*
 * Holds an image as an optional id, local File or Uri; every field may be null.
 */
package com.ellerix.feedback.entity

import android.net.Uri

import java.io.File

data class FeedbackImage(
    var id: Int? = null,
    var file: File? = null,
    val url: Uri? = null
)
