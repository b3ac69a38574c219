package smb.z.play.detail.bean

/** 数据 > 解锁成功的剧集信息 */
data class UnlockEpisodeInfo(val index: Int, val url: String)
