/*
 * Drives KoastyHost in an 800 by 400 dp box with a manual test clock, so each test advances time
 * itself and can measure positions part way through animations. config and koastContent are
 * Compose state, so a test can change them after setContent and the host recomposes with the new
 * values. The helpers show a request and wait out its entrance, read a text's top or left bounds,
 * and swipe the host by fractions of its size.
 */
package com.rentavo.koasty

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeUp
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class KoastyHostTest {
    @get:Rule
    val rule = createComposeRule()

    private val manager = KoastManager()
    private var config by mutableStateOf(KoastyHostConfig())
    private var koastContent by mutableStateOf<(@Composable (KoastRequest) -> Unit)?>(null)

    private fun host(leadingContent: (@Composable RowScope.(KoastRequest) -> Unit)? = null) {
        // With auto-advance off, animations stay paused until a test advances the clock.
        rule.mainClock.autoAdvance = false
        rule.setContent {
            Box(Modifier.size(800.dp, 400.dp)) {
                KoastyHost(manager, Modifier.testTag("host"), config, leadingContent, koastContent)
            }
        }
    }

    /** Shows [request] and lets its entrance end. */
    private fun show(request: KoastRequest) {
        manager.show(request)
        // 400 ms outlasts the default 300 ms entrance, so the koast is at rest when show returns.
        rule.mainClock.advanceTimeBy(400)
    }

    private fun request(id: String, onClick: (() -> Unit)? = null, dismissOnClick: Boolean = false) =
        KoastRequest(id, "Title $id", lifetime = KoastLifetime.UntilDismissed, onClick = onClick, dismissOnClick = dismissOnClick)

    private fun top(text: String): Dp = rule.onNodeWithText(text).getUnclippedBoundsInRoot().top
    private fun left(text: String): Dp = rule.onNodeWithText(text).getUnclippedBoundsInRoot().left
    private fun currentId() = manager.state.value.current?.id

    /**
     * x and y are fractions of the host's width and height, measured from its centre; negative
     * values swipe left or up.
     */
    private fun swipeBy(x: Float, y: Float) =
        rule.onNodeWithTag("host").performTouchInput { swipe(center, center + Offset(width * x, height * y)) }

    @Test
    fun showSlidesTheKoastInWithTitleAndMessage() {
        host()
        manager.show(KoastRequest("a", "Saved", "All changes kept"))
        rule.mainClock.advanceTimeBy(150)
        val entering = top("Saved")
        rule.mainClock.advanceTimeBy(250)
        // Halfway through the entrance the title sits more than 10 dp below its resting place, so
        // the default bottom position enters from below.
        assertTrue(entering > top("Saved") + 10.dp)
        rule.onNodeWithText("All changes kept").assertExists()
    }

    @Test
    fun blankMessageShowsNoMessageText() {
        host()
        show(KoastRequest("a", "Saved", "  "))
        rule.onNodeWithText("Saved").assertExists()
        // A message made only of whitespace must produce no text node.
        rule.onNodeWithText("  ").assertDoesNotExist()
    }

    @Test
    fun requestsWaitInTheQueueInOrder() {
        host()
        show(request("a"))
        manager.show(request("b"))
        manager.show(request("c"))
        rule.mainClock.advanceTimeBy(400)
        // b waits unseen while a is current; each dismiss brings the next queued request on
        // screen.
        rule.onNodeWithText("Title b").assertDoesNotExist()
        manager.dismiss("a")
        rule.mainClock.advanceTimeBy(400)
        rule.onNodeWithText("Title b").assertExists()
        rule.onNodeWithText("Title a").assertDoesNotExist()
        manager.dismiss("b")
        rule.mainClock.advanceTimeBy(400)
        rule.onNodeWithText("Title c").assertExists()
    }

    @Test
    fun timedKoastDismissesItselfAfterItsEntranceAndUntilDismissedStays() {
        host()
        manager.show(KoastRequest("a", "Timed", lifetime = KoastLifetime.Timed(1_000)))
        manager.show(request("b"))
        // The timer starts when the 300 ms entrance ends: at 1250 ms a is still current, and by
        // 1400 ms its 1000 ms have run out and b is current.
        rule.mainClock.advanceTimeBy(1_250)
        assertEquals("a", currentId())
        rule.mainClock.advanceTimeBy(150)
        assertEquals("b", currentId())
        // b is UntilDismissed, so another minute changes nothing.
        rule.mainClock.advanceTimeBy(60_000)
        assertEquals("b", currentId())
    }

    @Test
    fun dismissSlidesTheKoastOut() {
        host()
        show(request("a"))
        val rest = top("Title a")
        manager.dismiss("a")
        // 120 ms into the 250 ms exit, the koast is more than 10 dp lower than its rest; by 320 ms
        // it is gone.
        rule.mainClock.advanceTimeBy(120)
        assertTrue(top("Title a") > rest + 10.dp)
        rule.mainClock.advanceTimeBy(200)
        rule.onNodeWithText("Title a").assertDoesNotExist()
    }

    @Test
    fun clickCallsOnClickAndDismissesOnlyWithDismissOnClick() {
        var clicks = 0
        host()
        show(request("a", onClick = { clicks++ }))
        manager.show(request("b", onClick = { clicks++ }, dismissOnClick = true))
        // a has onClick without dismissOnClick, so the click counts but a stays current; b, queued
        // behind it, counts its click and is dismissed.
        rule.onNodeWithTag("host").performClick()
        rule.mainClock.advanceTimeByFrame()
        assertEquals(1, clicks)
        assertEquals("a", currentId())
        manager.dismiss("a")
        rule.mainClock.advanceTimeBy(400)
        rule.onNodeWithTag("host").performClick()
        rule.mainClock.advanceTimeByFrame()
        assertEquals(2, clicks)
        assertNull(currentId())
        // Clicks are off while the koast slides out.
        rule.onNodeWithTag("host").performClick()
        assertEquals(2, clicks)
    }

    @Test
    fun swipingPastAThresholdDismissesAndAShortSwipeSettlesBack() {
        host()
        show(request("a"))
        val rest = left("Title a")
        // A swipe of 0.2 of the width stays under the 0.4 threshold, so the koast settles back to
        // its exact resting left edge.
        swipeBy(-0.2f, 0f)
        rule.mainClock.advanceTimeBy(300)
        assertEquals("a", currentId())
        assertEquals(rest, left("Title a"))
        // A full swipeLeft passes the 0.4 threshold, leaving no current request.
        rule.onNodeWithTag("host").performTouchInput { swipeLeft() }
        rule.mainClock.advanceTimeBy(300)
        assertNull(currentId())
        // Lets the sideways exit finish before b is shown.
        rule.mainClock.advanceTimeBy(400)
        show(request("b"))
        // swipeUp travels well past 0.25 of the height, so b is dismissed upward.
        rule.onNodeWithTag("host").performTouchInput { swipeUp() }
        rule.mainClock.advanceTimeBy(300)
        assertNull(currentId())
    }

    @Test
    fun whenBothThresholdsPassTheLargerRatioWins() {
        host()
        show(request("a"))
        // Sideways 0.6 of 0.4 against up 0.9 of 0.25: it flies up, so X returns towards 0.
        swipeBy(-0.6f, -0.9f)
        val upwardStart = left("Title a")
        rule.mainClock.advanceTimeBy(100)
        // The title moving right after release shows X recentring, as the upward dismissal does.
        assertTrue(left("Title a") > upwardStart)
        rule.mainClock.advanceTimeBy(600)
        show(request("b"))
        // Sideways 0.9 of 0.4 against up 0.35 of 0.25: it flies off sideways.
        swipeBy(-0.9f, -0.35f)
        val sidewaysStart = left("Title b")
        rule.mainClock.advanceTimeBy(100)
        // The title moving further left shows that the sideways dismissal won.
        assertTrue(left("Title b") < sidewaysStart)
    }

    @Test
    fun noSwipeWhenNotDismissibleNorSidewaysWhenSidewaysIsOff() {
        host()
        show(request("a").copy(dismissible = false))
        val rest = left("Title a")
        rule.onNodeWithTag("host").performTouchInput { swipeLeft() }
        // A koast that is not dismissible does not move, even right after the swipe and before any
        // time passes.
        assertEquals(rest, left("Title a"))
        rule.mainClock.advanceTimeBy(300)
        assertEquals("a", currentId())
        // Assigning config state makes the running host use it; with sideways swipes off, a left
        // swipe neither moves b nor dismisses it.
        config = KoastyHostConfig(horizontalSwipeEnabled = false)
        manager.dismiss("a")
        show(request("b"))
        rule.onNodeWithTag("host").performTouchInput { swipeLeft() }
        assertEquals(rest, left("Title b"))
        rule.mainClock.advanceTimeBy(300)
        assertEquals("b", currentId())
    }

    @Test
    fun compactLimitsTheWidthAndTopPositionsEnterFromAbove() {
        assertEquals(KoastPosition.BOTTOM_END, KoastyHostConfig().position)
        assertTrue(KoastyHostConfig().compact)
        host()
        show(request("a"))
        val rest = top("Title a")
        // The host sits unaligned at the Box's start, so compact puts its right edge at the 420 dp
        // maxWidth.
        assertEquals(420.dp, rule.onNodeWithTag("host").getUnclippedBoundsInRoot().right)
        config = KoastyHostConfig(compact = false, position = KoastPosition.TOP_CENTER)
        manager.dismiss("a")
        manager.show(request("b"))
        rule.mainClock.advanceTimeBy(150)
        // Halfway through entering, b is already well above where the bottom koast rested.
        assertTrue(top("Title b") < rest - 10.dp)
        rule.mainClock.advanceTimeBy(250)
        // Without compact, the host fills the 800 dp width of the box.
        assertEquals(800.dp, rule.onNodeWithTag("host").getUnclippedBoundsInRoot().right)
    }

    @Test
    fun koastContentReplacesTheDefaultAndLeadingContentFillsItsSlot() {
        host(leadingContent = { Text("Icon ${it.id}") })
        show(request("a"))
        // leadingContent receives the request, so its text carries the id.
        rule.onNodeWithText("Icon a").assertExists()
        koastContent = { Text("Custom ${it.title}") }
        manager.dismiss("a")
        show(request("b"))
        // koastContent replaces the whole default body, so the plain title text is no longer
        // found.
        rule.onNodeWithText("Custom Title b").assertExists()
        rule.onNodeWithText("Title b").assertDoesNotExist()
    }
}
