package com.rentavo.koasty

import androidx.compose.runtime.MutableFloatState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Slides to targetX, returns vertical drag to 0 and fades out.
 */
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
    // Only the fade's Job is returned; the offset launches run alongside and aren't joined or
    // cancelled through it.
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
    // Recentre horizontally so the toast leaves straight up.
    launch { animateFloat(startX, 0f, config.exitAnimationSpec) { dragX.floatValue = it } }
    // Move slightly beyond the toast's own height so it fully leaves the top edge.
    launch { animateFloat(startY, -height * 1.15f, config.exitAnimationSpec) { dragY.floatValue = it } }
    return launch {
        animateFloat(startAlpha, 0f, config.exitAnimationSpec) { gestureAlpha.floatValue = it }
    }
}
