/*
 * Holds the one-at-a-time koast queue as an immutable KoastQueueState inside a MutableStateFlow,
 * and exposes it read-only as state. show and dismiss each replace the whole state through update,
 * so observers see current and queue change together. Dismissing the current id promotes the head
 * of the queue, and dismissing a queued id only removes it.
 */
package com.rentavo.koasty

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * What a [KoastManager] holds: the request shown now, if any, and the ones waiting after it, in order.
 */
data class KoastQueueState(
    val current: KoastRequest? = null,
    val queue: List<KoastRequest> = emptyList(),
)

/**
 * Decides which [KoastRequest] is current: one at a time, the others wait in the order they were shown.
 */
class KoastManager {
    private val mutableState = MutableStateFlow(KoastQueueState())
    val state: StateFlow<KoastQueueState> = mutableState.asStateFlow()

    /** Makes [request] current when none is, else queues it at the end. */
    fun show(request: KoastRequest) {
        mutableState.update {
            if (it.current == null) it.copy(current = request) else it.copy(queue = it.queue + request)
        }
    }

    /**
     * Dismisses the current request, making the next queued one current, or drops a queued one.
     * Another id changes nothing.
     */
    fun dismiss(id: String) {
        mutableState.update {
            if (it.current?.id == id) {
                // With an empty queue, firstOrNull gives null and drop(1) gives an empty list, so
                // nothing is current afterwards.
                KoastQueueState(current = it.queue.firstOrNull(), queue = it.queue.drop(1))
            } else {
                // Removes every queued request with this id; if none matches, the copy equals the
                // old state.
                it.copy(queue = it.queue.filterNot { queued -> queued.id == id })
            }
        }
    }
}
