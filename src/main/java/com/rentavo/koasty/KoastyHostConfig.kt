package com.rentavo.koasty

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Visual and motion configuration for [KoastyHost].
 *
 * @param position Where the host is placed; top positions enter from above, the others from below.
 * @param compact Limits the width to [maxWidth] when true, else fills the width.
 * @param horizontalDismissThresholdFraction Fraction of the koast's width a sideways swipe must pass.
 * @param upDismissThresholdFraction Fraction of the koast's height an upward swipe must pass.
 */
data class KoastyHostConfig(
    val position: KoastPosition = defaultKoastPosition(),
    val compact: Boolean = defaultCompactKoastLayout(),
    val maxWidth: Dp = 420.dp,
    val minHeight: Dp = 56.dp,
    val contentPadding: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
    val shape: Shape = RoundedCornerShape(12.dp),
    val containerColor: Color = Color(0xFF323232),
    val contentColor: Color = Color.White,
    val shadowElevation: Dp = 6.dp,
    val titleStyle: TextStyle = TextStyle.Default,
    val messageStyle: TextStyle = TextStyle.Default,
    val enterAnimationSpec: FiniteAnimationSpec<Float> = tween(300),
    val exitAnimationSpec: FiniteAnimationSpec<Float> = tween(250),
    val swipeReleaseAnimationSpec: FiniteAnimationSpec<Float> = tween(200),
    val swipeDismissAnimationSpec: FiniteAnimationSpec<Float> = tween(200),
    val horizontalSwipeEnabled: Boolean = true,
    val swipeUpEnabled: Boolean = true,
    val horizontalDismissThresholdFraction: Float = 0.4f,
    val upDismissThresholdFraction: Float = 0.25f,
)
