/*
 * Holds the app update-check response, read by kotlinx.serialization from snake_case JSON keys,
 * and reports which version is on offer.
 */
package smb.z.base.update

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class AppVersionInfo(
    @SerialName("force_update") val forceUpdate: Boolean,
    @SerialName("latest_version_info") val latestVersionInfo: LatestVersionInfo,
    @SerialName("new_version") val newVersion: Boolean
) {

    /**
     * Yields latestVersionInfo.version only when newVersion is true, and an empty string
     * otherwise; forceUpdate is not consulted.
     */
    fun offeredVersion() = if (newVersion) {
        latestVersionInfo.version
    } else {
        ""
    }

    @Keep
    @Serializable
    data class LatestVersionInfo(
        val language: String,
        val title: String,
        @SerialName("update_info") val updateInfo: String,
        val version: String
    )
}
