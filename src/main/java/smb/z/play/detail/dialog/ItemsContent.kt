package smb.z.play.detail.dialog

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class ItemsContent(
    private val items: List<*>,
    private val isPublished: (Int) -> Boolean,
    private val isLock: (Int) -> Boolean,
    private val selectEpisode: MutableState<Int>,
    private val onCilkEpisode: (Int) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // Items must be Numbers holding episode numbers starting at 1; anything else throws.
        val item = (items[index] as Number).toInt()
        val colSelect = item == selectEpisode.value
        // Lookups take a zero-based position, so episode 3 checks position 2.
        val isPublish = isPublished(item - 1)
        val isLock = this.isLock(item - 1)
        // Keyed on the inputs so a new click handler is built only when one of them changes.
        val episodeSelect = remember(isPublished, item, selectEpisode, onCilkEpisode) {
            EpisodeSelectClick(isPublished, item, onCilkEpisode, selectEpisode)
        }
        EpisodesItemView(item, colSelect, isPublish, isLock, episodeSelect)
    }
}
