/*
 * Returns a released swipe to rest by running the X offset, Y offset and alpha steps concurrently,
 * and suspends until all three complete.
 */
package com.rentavo.koasty

import androidx.compose.runtime.MutableFloatState
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

suspend fun settleBack(
  startX: Float,
  config: KoastyHostConfig,
  dragX: MutableFloatState,
  startY: Float,
  dragY: MutableFloatState,
  startAlpha: Float,
  gestureAlpha: MutableFloatState,
) {
  coroutineScope {
    // The offsets head to zero and alpha heads to one.
    launch { settleBackDragX(startX, config, dragX) }
    launch { settleBackDragY(startY, config, dragY) }
    launch { settleBackAlpha(startAlpha, config, gestureAlpha) }
  }
}
