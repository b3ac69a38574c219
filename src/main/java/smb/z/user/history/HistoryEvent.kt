package smb.z.user.history

import smb.z.widget.foundation.ClickEvent

/**
 * Members implement ClickEvent, not HistoryEvent, so they arrive through the same click callback
 * as GoBack.
 */
sealed interface HistoryEvent {
    class GoEpisodeDetail(val albumId: Int) : ClickEvent
    object LoadMore : ClickEvent
}
