package smb.z.play.detail.dialog

import androidx.compose.runtime.MutableState

internal class EpisodeSelectClick(
    private val isPublished: (Int) -> Boolean,
    private val index: Int,
    private val onCilkEpisode: (Int) -> Unit,
    private val selectEpisode: MutableState<Int>,
) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        // The published check uses the captured index minus one, not the clicked value, so
        // selection follows the item this click was built for.
        val isPublished = isPublished(index - 1)
        if (isPublished) {
            selectEpisode.value = p1
        }
        // Runs even when unpublished, so callers see every click.
        onCilkEpisode(p1)
    }
}
