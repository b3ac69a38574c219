package smb.z.user.profile

import smb.z.widget.foundation.ClickEvent

/**
 * Click events raised by the profile screen; GoVideoDetail carries the album to open.
 */
sealed interface MeClickEvent {
    class GoVideoDetail(
        val albumId: Int
    ) : ClickEvent

    object Version : ClickEvent

    object AccountManage : ClickEvent

    object Feedback : ClickEvent

    object Recharge : ClickEvent

    object GoHistory : ClickEvent

}
