package smb.z.user.history

import smb.z.widget.foundation.ClickEvent

/**
 * History clicks; as ClickEvents they arrive through the same click callback as GoBack.
 */
sealed interface HistoryEvent : ClickEvent {
    class GoEpisodeDetail(val albumId: Int) : HistoryEvent
    object LoadMore : HistoryEvent
}
