/*
 * Pairs a text label with start and end index values for one episode range.
 */
package smb.z.play.detail.dialog

data class EpisodeRangeInfo(
    val text: String,
    val startIndex: Int,
    val endIndex: Int,
)
