package com.rentavo.koasty

/**
 * The platform this build runs on.
 */
class Platform(val platform: Platforms)

/** This JVM desktop build reports [Platforms.DESKTOP]. */
fun getPlatform(): Platform = Platform(Platforms.DESKTOP)
