/*
 * Runs the horizontal, vertical and alpha dismissal steps in parallel, each updating its own
 * state, and returns only after all three finish.
 */
package com.rentavo.koasty

import androidx.compose.runtime.MutableFloatState
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

suspend fun dismissUpward(
  startX: Float,
  config: KoastyHostConfig,
  dragX: MutableFloatState,
  startY: Float,
  height: Float,
  dragY: MutableFloatState,
  startAlpha: Float,
  gestureAlpha: MutableFloatState,
): Job = coroutineScope {
  // Separate launches keep the three steps from running one after another.
  launch { dismissUpwardDragX(startX, config, dragX) }
  launch { dismissUpwardDragY(startY, height, config, dragY) }
  launch { dismissUpwardAlpha(startAlpha, config, gestureAlpha) }
}
