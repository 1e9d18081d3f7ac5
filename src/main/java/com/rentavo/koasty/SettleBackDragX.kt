/*
 * Brings dragX from startX back to 0 using the swipe-release spec.
 */
package com.rentavo.koasty

import androidx.compose.runtime.MutableFloatState

suspend fun settleBackDragX(
  startX: Float,
  config: KoastyHostConfig,
  dragX: MutableFloatState,
) {
  animateFloat(startX, 0f, config.swipeReleaseAnimationSpec) { dragX.floatValue = it }
}
