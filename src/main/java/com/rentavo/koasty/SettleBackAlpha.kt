/*
 * Drives gestureAlpha from startAlpha to 1 using the swipe-release spec.
 */
package com.rentavo.koasty

import androidx.compose.runtime.MutableFloatState

suspend fun settleBackAlpha(
  startAlpha: Float,
  config: KoastyHostConfig,
  gestureAlpha: MutableFloatState,
) {
  animateFloat(startAlpha, 1f, config.swipeReleaseAnimationSpec) { gestureAlpha.floatValue = it }
}
