/*
 * One-off events from the combined load, where InitFailure is the only outcome.
 */
package smb.z.play

sealed interface DataInitEvent {
    object InitFailure : DataInitEvent
}
