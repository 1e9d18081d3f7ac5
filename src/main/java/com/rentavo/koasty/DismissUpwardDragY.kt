/*
 * Animates the vertical offset of an upward dismissal with the exit spec; for height 100 it ends
 * at -115.
 */
package com.rentavo.koasty

import androidx.compose.runtime.MutableFloatState

suspend fun dismissUpwardDragY(
  startY: Float,
  height: Float,
  config: KoastyHostConfig,
  dragY: MutableFloatState,
) {
  // Moves slightly beyond the koast's own height so it fully leaves the top edge.
  animateFloat(startY, -height * 1.15f, config.exitAnimationSpec) { dragY.floatValue = it }
}
