/*
 * Shows the current request from a KoastManager as an animated overlay, and lets the user swipe it
 * away, tap it or let it time out. The manager's state flow is collected, and a LaunchedEffect
 * keyed on the current id copies each new request into renderedKoast. That effect slides and fades
 * the request in, and for a timed lifetime it later asks the manager to dismiss it. When the
 * manager has no current request, the effect plays the exit before clearing what is drawn. Drag
 * callbacks write the shared offsetX, offsetY and contentAlpha states. On release, settleBack,
 * dismissHorizontally or dismissUp animates those same states inside the single gestureJob, and
 * the dismiss variants call koastManager.dismiss only after their animations end. graphicsLayer
 * combines presence progress and drag state into the final translation and alpha.
 */
package com.rentavo.koasty

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import kotlin.math.abs
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Koasty rendering host that observes a [KoastManager] and displays one active toast at a time.
 *
 * This composable is an overlay renderer. It renders the current manager-selected toast, manages
 * enter/exit animation state, starts timed auto-dismiss, dispatches click callbacks, and supports
 * optional swipe-to-dismiss. Which request is current is decided by [koastManager].
 *
 * Visibility and interaction:
 * - Timed requests auto-dismiss after [KoastLifetime.Timed.millis].
 * - Requests with [KoastLifetime.UntilDismissed] remain visible until they are dismissed.
 * - Clickable toasts invoke their request callback and optionally dismiss themselves when
 *   [KoastRequest.dismissOnClick] is true.
 * - Swipe gestures are consumed only when the request is dismissible and a swipe direction is enabled.
 *
 * Layout strategy:
 * - Place the host where you want overlay content to render, commonly above the root composable.
 * - In full-width mode ([KoastyHostConfig.compact] = `false`), the host and its surface use
 *   `Modifier.fillMaxWidth()`.
 * - In compact mode ([KoastyHostConfig.compact] = `true`), the host and its surface are
 *   width-limited with [KoastyHostConfig.maxWidth].
 *
 * Accessibility:
 * - The default content is not automatically accessibility-labeled.
 * - When using [koastContent], provide semantics for any custom interactive or informative
 *   content, especially for icon-only actions.
 *
 * @param koastManager State holder that decides the current request shown by this host.
 * @param modifier Modifier applied to the host-level overlay, positioning it in the supplied layout.
 * @param config Visual and motion configuration for the host.
 * @param leadingContent Optional leading slot for the default row layout.
 * @param koastContent Optional full custom renderer for [KoastRequest].
 */
@Composable
fun KoastyHost(
    koastManager: KoastManager,
    modifier: Modifier = Modifier,
    config: KoastyHostConfig = KoastyHostConfig(),
    leadingContent: (@Composable RowScope.(KoastRequest) -> Unit)? = null,
    koastContent: (@Composable (KoastRequest) -> Unit)? = null,
) {
    // collectAsState recomposes the host whenever the manager publishes a new state; only its
    // current request is read here.
    val queueState by koastManager.state.collectAsState()
    val currentKoast = queueState.current

    // Lags behind currentKoast: it keeps the outgoing request on screen while the exit animation
    // runs after the manager has already cleared current, and becomes null only when that
    // animation ends.
    var renderedKoast by remember { mutableStateOf<KoastRequest?>(null) }
    // Last measured host size, written by onSizeChanged; it supplies the entrance offset and turns
    // drag distances into fractions, and is IntSize.Zero until the first measurement.
    var koastSize by remember { mutableStateOf(IntSize.Zero) }
    // 0 means fully hidden (shifted by hiddenOffset, alpha 0) and 1 means fully shown; one value
    // drives both the slide and the fade.
    val presenceProgress = remember { Animatable(0f) }
    // Pixel distance from the resting place at which the request starts; re-read from the measured
    // height for each new request.
    val hiddenOffset = remember { mutableFloatStateOf(1f) }
    // Swipe translation in pixels, added on top of the presence slide and reset to 0 whenever a
    // new request starts or the exit ends.
    val offsetX = remember { mutableFloatStateOf(0f) }
    val offsetY = remember { mutableFloatStateOf(0f) }
    // Gesture fade factor multiplied with presenceProgress; drags lower it, settleBack returns it
    // to 1 and the dismiss animations take it to 0.
    val contentAlpha = remember { mutableFloatStateOf(1f) }
    // Holds the one running settle or swipe-dismiss animation, so a new drag, a new request or
    // another release cancels it before anything else writes the same states.
    val gestureJob = remember { mutableStateOf<Job?>(null) }
    // Gesture animations run in this composition-bound scope, so they are cancelled when the host
    // leaves composition.
    val scope = rememberCoroutineScope()

    // Keyed on the id, so the effect restarts only when a different request becomes current or
    // current turns null; a restart cancels the previous run, including its pending timed delay,
    // so an old timer cannot dismiss a newer request.
    LaunchedEffect(currentKoast?.id) {
        // Otherwise a swipe animation from the previous request would keep writing offsets and
        // alpha onto the new one.
        gestureJob.value?.cancel()
        if (currentKoast != null) {
            renderedKoast = currentKoast
            // Clears drag state left by the previous request; snapTo(0) below makes the new one
            // start invisible and fully shifted.
            offsetX.floatValue = 0f
            offsetY.floatValue = 0f
            contentAlpha.floatValue = 1f
            presenceProgress.snapTo(0f)
            // Wait one frame so the new koast is measured before its hidden offset is taken.
            withFrameNanos {}
            // For example, a measured height of 120 px gives a 120 px start offset; an unmeasured
            // height of 0 falls back to 1 px.
            hiddenOffset.floatValue = max(koastSize.height.toFloat(), 1f)
            // animateTo suspends until the entrance ends, so a timed delay counts from full
            // visibility; Timed(3000) with a 300 ms entrance dismisses about 3300 ms after the
            // request became current.
            presenceProgress.animateTo(1f, config.enterAnimationSpec)

            val lifetime = currentKoast.lifetime
            if (lifetime is KoastLifetime.Timed) {
                delay(lifetime.millis)
                // UntilDismissed requests skip this, and the effect simply ends with them still
                // showing.
                koastManager.dismiss(currentKoast.id)
            }
        } else if (renderedKoast != null) {
            presenceProgress.animateTo(0f, config.exitAnimationSpec)
            // Cleared only after the exit finishes; from then on the early return below composes
            // nothing.
            renderedKoast = null
            offsetX.floatValue = 0f
            offsetY.floatValue = 0f
            contentAlpha.floatValue = 1f
        }
    }

    // Composes nothing when no request has been rendered yet or the exit has completed.
    val koast = renderedKoast ?: return
    // False while an outgoing request is still drawn, which keeps gestures and clicks off it.
    val isCurrentKoast = currentKoast?.id == koast.id

    // Drag handling is attached only for the current, dismissible request and when at least one
    // swipe direction is enabled; otherwise the pointer events are left unconsumed.
    val swipeModifier =
        if (isCurrentKoast && koast.dismissible && (config.horizontalSwipeEnabled || config.swipeUpEnabled)) {
            Modifier.pointerInput(koast.id, config) {
                // Keyed on id and config, so the detector restarts for a new request or a new
                // config. During a drag, alpha follows the larger of the two progress fractions:
                // 100 px on a 200 px wide request gives 0.5 and alpha 1 − 0.5 × 0.65 = 0.675, with
                // a floor of 0.25 from about 1.15 onward.
                detectDragGestures(
                    onDragStart = { gestureJob.value?.cancel() },
                    onDragEnd = {
                        val width = koastSize.width.toFloat().coerceAtLeast(1f)
                        val height = koastSize.height.toFloat().coerceAtLeast(1f)
                        val horizontalProgress =
                            if (config.horizontalSwipeEnabled) abs(offsetX.floatValue) / width else 0f
                        val upProgress =
                            if (config.swipeUpEnabled) {
                                // Only upward travel counts; onDrag already keeps offsetY at or
                                // below 0.
                                val upDistance = (-offsetY.floatValue).coerceAtLeast(0f)
                                upDistance / height
                            } else {
                                0f
                            }
                        val canDismissHorizontally =
                            horizontalProgress >= config.horizontalDismissThresholdFraction
                        val canDismissUp =
                            upProgress >= config.upDismissThresholdFraction

                        if (canDismissHorizontally && canDismissUp) {
                            // With both thresholds crossed, the direction that went further past
                            // its own threshold wins; for example, horizontal 0.5 / 0.4 = 1.25
                            // against up 0.6 / 0.3 = 2.0 dismisses upward, and ties go horizontal.
                            // The 0.01 floor keeps a zero threshold from dividing by zero.
                            val horizontalScore =
                                horizontalProgress / config.horizontalDismissThresholdFraction.coerceAtLeast(0.01f)
                            val upScore = upProgress / config.upDismissThresholdFraction.coerceAtLeast(0.01f)
                            if (horizontalScore >= upScore) {
                                dismissHorizontally(
                                    scope = scope,
                                    gestureJob = gestureJob,
                                    koastSize = koastSize,
                                    offsetX = offsetX,
                                    offsetY = offsetY,
                                    contentAlpha = contentAlpha,
                                    koastManager = koastManager,
                                    koast = koast,
                                    config = config,
                                )
                            } else {
                                dismissUp(
                                    scope = scope,
                                    gestureJob = gestureJob,
                                    koastSize = koastSize,
                                    offsetX = offsetX,
                                    offsetY = offsetY,
                                    contentAlpha = contentAlpha,
                                    koastManager = koastManager,
                                    koast = koast,
                                    config = config,
                                )
                            }
                        } else if (canDismissHorizontally) {
                            dismissHorizontally(
                                scope = scope,
                                gestureJob = gestureJob,
                                koastSize = koastSize,
                                offsetX = offsetX,
                                offsetY = offsetY,
                                contentAlpha = contentAlpha,
                                koastManager = koastManager,
                                koast = koast,
                                config = config,
                            )
                        } else if (canDismissUp) {
                            dismissUp(
                                scope = scope,
                                gestureJob = gestureJob,
                                koastSize = koastSize,
                                offsetX = offsetX,
                                offsetY = offsetY,
                                contentAlpha = contentAlpha,
                                koastManager = koastManager,
                                koast = koast,
                                config = config,
                            )
                        } else {
                            // Below both thresholds, the request animates back to rest and stays
                            // current.
                            settleBack(
                                scope = scope,
                                gestureJob = gestureJob,
                                offsetX = offsetX,
                                offsetY = offsetY,
                                contentAlpha = contentAlpha,
                                config = config,
                            )
                        }
                    },
                    onDragCancel = {
                        settleBack(
                            scope = scope,
                            gestureJob = gestureJob,
                            offsetX = offsetX,
                            offsetY = offsetY,
                            contentAlpha = contentAlpha,
                            config = config,
                        )
                    },
                    onDrag = { change, dragAmount ->
                        change.consume()
                        if (config.horizontalSwipeEnabled) {
                            // Horizontal travel is unbounded in either direction; its sign later
                            // picks the exit side.
                            offsetX.floatValue += dragAmount.x
                        }
                        if (config.swipeUpEnabled) {
                            // Clamped at 0, so vertical drags can only lift the request; dragging
                            // down stops at the resting position.
                            offsetY.floatValue = (offsetY.floatValue + dragAmount.y).coerceAtMost(0f)
                        }
                        val width = koastSize.width.toFloat().coerceAtLeast(1f)
                        val height = koastSize.height.toFloat().coerceAtLeast(1f)
                        val horizontalProgress = abs(offsetX.floatValue) / width
                        val upProgress = (-offsetY.floatValue).coerceAtLeast(0f) / height
                        val progress = max(horizontalProgress, upProgress)
                        contentAlpha.floatValue = (1f - progress * 0.65f).coerceIn(0.25f, 1f)
                    },
                )
            }
        } else {
            Modifier
        }

    val clickModifier =
        if (isCurrentKoast && koast.onClick != null) {
            // Attached only for the current request with a callback, so the outgoing request
            // cannot be clicked during its exit.
            Modifier.clickable {
                // The callback runs before any dismiss, so it still sees the request as current in
                // the manager.
                koast.onClick.invoke()
                if (koast.dismissOnClick) {
                    koastManager.dismiss(koast.id)
                }
            }
        } else {
            Modifier
        }

    // Top positions enter from above with a negative offset; every other position enters from
    // below.
    val entranceFrom = if (config.position == KoastPosition.TOP_START || config.position == KoastPosition.TOP_CENTER || config.position == KoastPosition.TOP_END) {
        -hiddenOffset.floatValue
    } else {
        hiddenOffset.floatValue
    }
    // For example, hiddenOffset 120 at a top position with progress 0.25 gives -120 × 0.75 = -90
    // px, and progress 1 gives 0.
    val animatedY = entranceFrom * (1f - presenceProgress.value)
    // Exit fades come from presenceProgress and swipe fades from contentAlpha; multiplying them
    // lets both apply at once.
    val finalAlpha = (presenceProgress.value * contentAlpha.floatValue).coerceIn(0f, 1f)

    // The width limit is applied to the caller's modifier, so callers position the host and
    // compact mode only caps its width.
    val hostModifier = (if (config.compact) {
        modifier.widthIn(max = config.maxWidth)
    } else {
        modifier.fillMaxWidth()
    })
        .zIndex(1000f)
        .graphicsLayer {
            // Translations and alpha are applied in the layer and do not change layout, so
            // onSizeChanged reports the untranslated size.
            translationX = offsetX.floatValue
            translationY = animatedY + offsetY.floatValue
            alpha = finalAlpha
        }
        .onSizeChanged {
            // This size feeds both hiddenOffset and the drag-to-fraction conversions above.
            koastSize = it
        }
        .then(swipeModifier)
        .then(clickModifier)

    Box(
        modifier = hostModifier,
    ) {
        // In compact mode the width cap is repeated on the surface and the inner box, so each
        // level stays within maxWidth.
        Surface(
            modifier = if (config.compact) {
                Modifier.widthIn(max = config.maxWidth)
            } else {
                Modifier.fillMaxWidth()
            },
            shape = config.shape,
            color = config.containerColor,
            contentColor = config.contentColor,
            shadowElevation = config.shadowElevation,
        ) {
            Box(
                modifier = if (config.compact) {
                    Modifier.widthIn(max = config.maxWidth)
                } else {
                    Modifier.fillMaxWidth()
                }
                    .heightIn(min = config.minHeight)
                    .padding(config.contentPadding),
                contentAlignment = Alignment.CenterStart,
            ) {
                // A custom renderer replaces the whole default row, and leadingContent is then not
                // used.
                if (koastContent != null) {
                    koastContent(koast)
                } else {
                    DefaultKoastContent(
                        koast = koast,
                        config = config,
                        leadingContent = leadingContent,
                    )
                }
            }
        }
    }
}

/**
 * Default row-based renderer used by [KoastyHost] when no custom [KoastyHost.koastContent] is provided.
 */
@Composable
fun DefaultKoastContent(
    koast: KoastRequest,
    config: KoastyHostConfig,
    leadingContent: (@Composable RowScope.(KoastRequest) -> Unit)?,
    modifier: Modifier = Modifier,
) {
    // statusBarsPadding here insets the default content, not the surface, so the surface
    // background extends under the status bar.
    Row(
        modifier = modifier
            .statusBarsPadding()
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (leadingContent != null) {
            leadingContent(koast)
            // The 18 dp gap appears only when a leading slot is supplied.
            Spacer(modifier = Modifier.width(18.dp))
        }
        // weight(1f) gives the text column the width left after the leading slot.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = koast.title,
                style = MaterialTheme.typography.titleMedium.merge(config.titleStyle),
            )
            // A null or blank message skips both the spacer and the second Text.
            if (!koast.message.isNullOrBlank()) {
                Spacer(modifier = Modifier.size(3.dp))
                Text(
                    text = koast.message,
                    color = config.contentColor.copy(alpha = 0.9f),
                    style = MaterialTheme.typography.bodyMedium.merge(config.messageStyle),
                )
            }
        }
    }
}

/**
 * Runs a fresh Animatable from from to to and reports each frame's value through onFrame; it
 * suspends until the animation finishes or its coroutine is cancelled.
 */
internal suspend fun animateFloat(
    from: Float,
    to: Float,
    animationSpec: FiniteAnimationSpec<Float>,
    onFrame: (Float) -> Unit,
) {
    val animatable = Animatable(from)
    animatable.animateTo(to, animationSpec) {
        onFrame(value)
    }
}

/**
 * Animates drag offsets and alpha back to rest in parallel under one job; the request stays
 * current and nothing is dismissed.
 */
private fun settleBack(
    scope: CoroutineScope,
    gestureJob: MutableState<Job?>,
    offsetX: MutableFloatState,
    offsetY: MutableFloatState,
    contentAlpha: MutableFloatState,
    config: KoastyHostConfig,
) {
    gestureJob.value?.cancel()
    // Captured before launching, so the animations start exactly where the finger let go.
    val animationOffsetX = offsetX.floatValue
    val animationOffsetY = offsetY.floatValue
    val animationContentAlpha = contentAlpha.floatValue
    gestureJob.value = scope.launch {
        // coroutineScope keeps gestureJob active until all three child animations finish, so a
        // later cancel stops every one of them.
        coroutineScope {
            launch {
                animateFloat(animationOffsetX, 0f, config.swipeReleaseAnimationSpec) { offsetX.floatValue = it }
            }
            launch {
                animateFloat(animationOffsetY, 0f, config.swipeReleaseAnimationSpec) { offsetY.floatValue = it }
            }
            launch {
                animateFloat(animationContentAlpha, 1f, config.swipeReleaseAnimationSpec) {
                    contentAlpha.floatValue = it
                }
            }
        }
    }
}

/**
 * Flies the request off toward the side it was dragged, fades it out, then asks the manager to
 * dismiss it.
 */
private fun dismissHorizontally(
    scope: CoroutineScope,
    gestureJob: MutableState<Job?>,
    koastSize: IntSize,
    offsetX: MutableFloatState,
    offsetY: MutableFloatState,
    contentAlpha: MutableFloatState,
    koastManager: KoastManager,
    koast: KoastRequest,
    config: KoastyHostConfig,
) {
    gestureJob.value?.cancel()
    val width = koastSize.width.toFloat().coerceAtLeast(1f)
    // The target is 1.15 × width in the drag's direction; for example, width 300 with offset -80
    // gives -345.
    val targetX = if (offsetX.floatValue < 0f) -width * 1.15f else width * 1.15f
    val animationOffsetX = offsetX.floatValue
    val animationOffsetY = offsetY.floatValue
    val animationContentAlpha = contentAlpha.floatValue
    gestureJob.value = scope.launch {
        // Waits for every animation before dismissing, so the manager hears about it only once the
        // request is off-screen; cancelling the job first skips the dismiss call.
        coroutineScope {
            launch {
                animateFloat(animationOffsetX, targetX, config.swipeDismissAnimationSpec) { offsetX.floatValue = it }
            }
            launch {
                animateFloat(animationOffsetY, 0f, config.swipeDismissAnimationSpec) { offsetY.floatValue = it }
            }
            launch {
                animateFloat(animationContentAlpha, 0f, config.swipeDismissAnimationSpec) {
                    contentAlpha.floatValue = it
                }
            }
        }
        koastManager.dismiss(koast.id)
    }
}

/**
 * Lifts the request above its resting place while recentring it horizontally and fading it, then
 * dismisses it through the manager.
 */
private fun dismissUp(
    scope: CoroutineScope,
    gestureJob: MutableState<Job?>,
    koastSize: IntSize,
    offsetX: MutableFloatState,
    offsetY: MutableFloatState,
    contentAlpha: MutableFloatState,
    koastManager: KoastManager,
    koast: KoastRequest,
    config: KoastyHostConfig,
) {
    gestureJob.value?.cancel()
    val height = koastSize.height.toFloat().coerceAtLeast(1f)
    val animationOffsetX = offsetX.floatValue
    val animationOffsetY = offsetY.floatValue
    val animationContentAlpha = contentAlpha.floatValue
    gestureJob.value = scope.launch {
        coroutineScope {
            launch {
                animateFloat(animationOffsetX, 0f, config.swipeDismissAnimationSpec) { offsetX.floatValue = it }
            }
            launch {
                // Travels 1.2 × height upward; for example, height 100 ends at -120 px.
                animateFloat(animationOffsetY, -height * 1.2f, config.swipeDismissAnimationSpec) {
                    offsetY.floatValue = it
                }
            }
            launch {
                animateFloat(animationContentAlpha, 0f, config.swipeDismissAnimationSpec) {
                    contentAlpha.floatValue = it
                }
            }
        }
        // Runs only after all three animations complete; a cancel from a new drag or a new request
        // skips it.
        koastManager.dismiss(koast.id)
    }
}

private fun CoroutineScope.dismissHorizontally(
    startX: Float,
    targetX: Float,
    config: KoastyHostConfig,
    dragX: MutableFloatState,
    startY: Float,
    dragY: MutableFloatState,
    startAlpha: Float,
    gestureAlpha: MutableFloatState,
): Job {
    launch { animateFloat(startX, targetX, config.exitAnimationSpec) { dragX.floatValue = it } }
    launch { animateFloat(startY, 0f, config.exitAnimationSpec) { dragY.floatValue = it } }
    return launch {
        animateFloat(startAlpha, 0f, config.exitAnimationSpec) { gestureAlpha.floatValue = it }
    }
}

private fun CoroutineScope.dismissUpward(
    startX: Float,
    startY: Float,
    height: Float,
    config: KoastyHostConfig,
    dragX: MutableFloatState,
    dragY: MutableFloatState,
    startAlpha: Float,
    gestureAlpha: MutableFloatState,
): Job {
    launch { animateFloat(startX, 0f, config.exitAnimationSpec) { dragX.floatValue = it } }
    // Move slightly beyond the toast's own height so it fully leaves the top edge.
    launch { animateFloat(startY, -height * 1.15f, config.exitAnimationSpec) { dragY.floatValue = it } }
    return launch {
        animateFloat(startAlpha, 0f, config.exitAnimationSpec) { gestureAlpha.floatValue = it }
    }
}
