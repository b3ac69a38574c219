/*
 * States of the detail screen's loading and episode-unlock flow, one singleton object per state.
 */
package smb.z.play.detail

sealed interface VideoDetailEvent {
    object Default: VideoDetailEvent
    object DataLoading: VideoDetailEvent
    object UnlockFinish: VideoDetailEvent
    object Unlocking: VideoDetailEvent
    object DiamondInsufficient: VideoDetailEvent
    object DataLoadFinish: VideoDetailEvent
}
