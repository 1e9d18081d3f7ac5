/*
 * Names the four platforms a Platform value can report.
 */
package com.rentavo.koasty

/**
 * The platforms koasts run on; each picks its defaults in Koasty.kt.
 */
enum class Platforms {
    DESKTOP,
    WEB,
    ANDROID,
    IOS,
}
