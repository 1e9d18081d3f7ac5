/*
 * Runs the gesture animations under runBlocking with a fake frame clock, then checks only the
 * values each state ends on.
 */
package com.rentavo.koasty

import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.runtime.mutableFloatStateOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class KoastAnimationsTest {
    /**
     * Each frame request advances the fake time by 16 ms and runs the callback at once, so
     * animations finish without real waiting.
     */
    private val frameClock = object : MonotonicFrameClock {
        var nanos = 0L

        override suspend fun <R> withFrameNanos(onFrame: (Long) -> R): R {
            nanos += 16_000_000
            return onFrame(nanos)
        }
    }
    private val config = KoastyHostConfig()
    private val dragX = mutableFloatStateOf(0f)
    private val dragY = mutableFloatStateOf(0f)
    private val alpha = mutableFloatStateOf(0f)

    @Test
    fun settleBackReturnsDragToRestAndAlphaToOpaque() {
        runBlocking(frameClock) { settleBack(120f, config, dragX, -40f, dragY, 0.5f, alpha) }
        assertEquals(0f, dragX.floatValue)
        assertEquals(0f, dragY.floatValue)
        assertEquals(1f, alpha.floatValue)
    }

    @Test
    fun dismissUpwardRecentresFliesPastTheHeightAndFades() {
        // From x 120, y -40, height 100 and alpha 0.5, it must end at x 0, y -100 × 1.15 = -115
        // and alpha 0.
        runBlocking(frameClock) { dismissUpward(120f, config, dragX, -40f, 100f, dragY, 0.5f, alpha) }
        assertEquals(0f, dragX.floatValue)
        assertEquals(-115f, dragY.floatValue)
        assertEquals(0f, alpha.floatValue)
    }
}
