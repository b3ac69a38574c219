/*
 * Internal pair of UTM medium and UTM source strings, kept by @Keep.
 */
package com.ellerix.track.bean

import androidx.annotation.Keep

@Keep
internal data class GaSourceBean(
    val utm_medium: String,
    val utm_source: String
)
