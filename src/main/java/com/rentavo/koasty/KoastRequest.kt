package com.rentavo.koasty

/**
 * One koast to show through a [KoastManager].
 *
 * @param dismissible Whether the koast may be swiped away.
 * @param onClick Called when the koast is clicked; null makes it not clickable.
 * @param dismissOnClick Whether a click also dismisses the koast.
 */
data class KoastRequest(
    val id: String,
    val title: String,
    val message: String? = null,
    val lifetime: KoastLifetime = KoastLifetime.Timed(3_000),
    val dismissible: Boolean = true,
    val onClick: (() -> Unit)? = null,
    val dismissOnClick: Boolean = false,
)
