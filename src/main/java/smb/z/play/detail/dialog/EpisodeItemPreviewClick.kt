package smb.z.play.detail.dialog

/**
 * Ignores the clicked episode, so previews need no real handler.
 */
private object EpisodeItemPreviewClick : (Int) -> Unit {
    override fun invoke(p1: Int) {
    }
}
