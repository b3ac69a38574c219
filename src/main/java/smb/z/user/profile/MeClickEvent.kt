/*
 * Sealed set of profile-screen click events, so a `when` over MeClickEvent is exhaustive;
 * GoVideoDetail carries the album id.
 */
package smb.z.user.profile

import smb.z.widget.foundation.ClickEvent

sealed interface MeClickEvent : ClickEvent {
    class GoVideoDetail(
        val albumId: Int
    ) : MeClickEvent

    object Version : MeClickEvent

    object AccountManage : ClickEvent

    object Feedback : MeClickEvent

    object Recharge : MeClickEvent

    object GoHistory : MeClickEvent

}
