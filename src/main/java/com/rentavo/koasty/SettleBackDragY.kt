/*
 * Brings dragY from startY back to 0 using the swipe-release spec.
 */
package com.rentavo.koasty

import androidx.compose.runtime.MutableFloatState

suspend fun settleBackDragY(
  startY: Float,
  config: KoastyHostConfig,
  dragY: MutableFloatState,
) {
  animateFloat(startY, 0f, config.swipeReleaseAnimationSpec) { dragY.floatValue = it }
}
