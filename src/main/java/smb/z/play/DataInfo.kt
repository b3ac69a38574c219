/*
 * Bundles an episode list with its detail info so PlayViewModel can publish both together.
 */
package smb.z.play

import smb.z.play.detail.bean.EpisodeDetailInfo
import smb.z.play.detail.bean.Episodes

data class DataInfo(
    val list: List<Episodes>?,
    val info: EpisodeDetailInfo?
)
