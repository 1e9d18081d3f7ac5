/*
 * Checks that dismissing a queued id removes only that entry, and that an unknown id leaves the
 * state unchanged.
 */
package com.rentavo.koasty

import org.junit.Assert.assertEquals
import org.junit.Test

class KoastManagerTest {
    @Test
    fun dismissDropsAQueuedIdAndIgnoresAnUnknownOne() {
        val manager = KoastManager()
        val (a, b, c) = listOf("a", "b", "c").map { KoastRequest(it, it) }
        listOf(a, b, c).forEach(manager::show)
        // b is queued rather than current, so a stays current and only c remains.
        manager.dismiss("b")
        assertEquals(KoastQueueState(current = a, queue = listOf(c)), manager.state.value)
        manager.dismiss("unknown")
        assertEquals(KoastQueueState(current = a, queue = listOf(c)), manager.state.value)
    }
}
