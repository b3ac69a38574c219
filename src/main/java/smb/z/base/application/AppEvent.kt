/*
 * Marker type for app-wide events; each nested object is a single, stateless event value.
 */
package smb.z.base.application

interface AppEvent {
    object LoginSuccessful : AppEvent
    object AppForceUpdate : AppEvent
}
