package com.ellerix.track.bean

import androidx.annotation.Keep

/**
 * Kept so field names survive shrinking and still match the response keys when deserialised.
 */
@Keep
data class Data(
    val info: Info
)
