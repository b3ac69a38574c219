package smb.z.user.account

/**
 * Results that AccountViewModel sends back to the screen; both leave it.
 */
sealed interface AccountDataEvent {
    /**
     * Objects carry no data; each only says which request succeeded.
     */
    object LogOutSuccessful : AccountDataEvent

    object CancelAccountSuccessful : AccountDataEvent
}
