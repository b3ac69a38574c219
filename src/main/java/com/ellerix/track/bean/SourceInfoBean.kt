/*
 * Result of getSourceInfo, holding a source pid, a custom value and a pid, all as non-null
 * strings.
 */
package com.ellerix.track.bean

import androidx.annotation.Keep

@Keep
data class SourceInfoBean(
    val sourcePid: String,
    val custom: String,
    val pid: String
)
