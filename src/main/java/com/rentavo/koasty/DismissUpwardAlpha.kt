/*
 * Fades the gesture alpha to zero with the exit spec, writing each animated value into
 * gestureAlpha.
 */
package com.rentavo.koasty

import androidx.compose.runtime.MutableFloatState

suspend fun dismissUpwardAlpha(
  startAlpha: Float,
  config: KoastyHostConfig,
  gestureAlpha: MutableFloatState,
) {
  // Fades gestureAlpha from startAlpha to 0, fully transparent.
  animateFloat(startAlpha, 0f, config.exitAnimationSpec) { gestureAlpha.floatValue = it }
}
