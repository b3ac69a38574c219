/*
 * Broadcasts AppEvent values app-wide through one shared flow: callers emit in a coroutine on
 * their own scope, and observers collect the read-only view from getEvent().
 */
package smb.z.base.application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

object AppFlowEvent {

    /**
     * With no replay or buffer, emit suspends until collectors take the event, and an event sent
     * while nobody collects is lost.
     */
    private val _event = MutableSharedFlow<AppEvent>() // 私有可变共享流
    private val event = _event.asSharedFlow() // 只读共享流，通过 getEvent() 对外提供

    fun emitEvent(scope: CoroutineScope, value: AppEvent) {
        scope.launch {
            _event.emit(value) // 在协程中发出事件
        }
    }
    fun getEvent(): SharedFlow<AppEvent> = event
}
