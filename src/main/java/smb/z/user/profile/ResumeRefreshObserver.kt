package smb.z.user.profile

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import smb.z.base.log.logd

/**
 * Reloads user info on every resume, including the first one after the observer is added.
 */
class ResumeRefreshObserver(
    private val viewModel: MeViewModel,
) : LifecycleEventObserver {
    override fun onStateChanged(
        owner: LifecycleOwner,
        event: Lifecycle.Event,
    ) {
        // Every lifecycle event except ON_RESUME is ignored.
        if (event == Lifecycle.Event.ON_RESUME) {
            logd(message = "Lifecycle.Event.ON_RESUME", tag = "MeScreen")
            viewModel.getUserInfo()
        }
    }
}
