package smb.z.user.profile

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import smb.z.base.log.logd

/**
 * Returned from a DisposableEffect so the observer is removed when the effect leaves composition.
 */
class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        logd(message = "Lifecycle.Event.onDispose", tag = "MeScreen")
        // Without this the observer would keep the view model reachable from the lifecycle.
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
