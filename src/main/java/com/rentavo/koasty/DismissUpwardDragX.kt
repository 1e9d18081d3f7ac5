/*
 * Animates the horizontal drag offset back to 0 with the exit spec, writing each value into dragX.
 */
package com.rentavo.koasty

import androidx.compose.runtime.MutableFloatState

suspend fun dismissUpwardDragX(
  startX: Float,
  config: KoastyHostConfig,
  dragX: MutableFloatState,
) {
  // Recentres the horizontal offset from startX to 0, so the koast leaves straight up.
  animateFloat(startX, 0f, config.exitAnimationSpec) { dragX.floatValue = it }
}
