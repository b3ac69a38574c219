/*
 * Flat record of a tracked source's attributes, such as add time, IP, language, screen resolution
 * and URL, each held as a string.
 */
package com.ellerix.track.bean

import androidx.annotation.Keep

@Keep
data class Info(
    val add_time: String,
    val channel_code: String,
    val id: String,
    val ip: String,
    val lang: String,
    val p_source: String,
    val pid: String,
    val pixel_ratio: String,
    val product_key: String,
    val screen_resolution: String,
    val source_site: String,
    val timezone_offset: String,
    val url: String
)
