/*
 * Immutable record of code, payload, message and time, kept from shrinking.
 */
package com.ellerix.track.bean

import androidx.annotation.Keep

@Keep
data class TrackDataBean(
    val code: Int,
    val `data`: Data,
    val msg: String,
    val time: Int
)
