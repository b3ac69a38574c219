package smb.z.play.detail.dialog

/**
 * Does nothing with the range, so previews need no real handler.
 */
private object EpisodeCollectPreviewIgnore : (EpisodeRangeInfo) -> Unit {
    override fun invoke(p1: EpisodeRangeInfo) {
    }
}
