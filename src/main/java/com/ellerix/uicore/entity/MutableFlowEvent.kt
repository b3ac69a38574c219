/*
 * Holds one app-wide shared flow of Event with no replay, so collectors get only events emitted
 * while they are subscribed; callers either suspend or launch in a scope.
 */
package com.ellerix.uicore.entity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

object MutableFlowEvent {

    val events = MutableSharedFlow<Event>()

    fun CoroutineScope.emitEvent(value: Event) {
        launch {
            events.emit(value)
        }
    }

    suspend fun emitEvent(value: Event) {
        events.emit(value)
    }
}
