package com.rentavo.koasty

/**
 * Default koast position for the current platform: desktop and web anchor bottom-end;
 * Android and iOS default to top-center.
 */
fun defaultKoastPosition(): KoastPosition =
  when (getPlatform().platform) {
    // No else branch, so a new Platforms entry fails to compile until a position is chosen for it.
    Platforms.DESKTOP, Platforms.WEB -> KoastPosition.BOTTOM_END
    Platforms.ANDROID, Platforms.IOS -> KoastPosition.TOP_CENTER
  }

/**
 * Whether koasts use the compact layout by default: true on desktop and web,
 * false on Android and iOS.
 */
fun defaultCompactKoastLayout(): Boolean =
  when (getPlatform().platform) {
    // Kept exhaustive like defaultKoastPosition, so each platform picks its layout explicitly.
    Platforms.DESKTOP, Platforms.WEB -> true
    Platforms.ANDROID, Platforms.IOS -> false
  }
