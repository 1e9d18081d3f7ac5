/*
 * Six host placements: start, centre and end along the top and bottom edges.
 */
package com.rentavo.koasty

/**
 * Where the host is placed; top positions enter from above, the others from below.
 */
enum class KoastPosition {
    TOP_START,
    TOP_CENTER,
    TOP_END,
    BOTTOM_START,
    BOTTOM_CENTER,
    BOTTOM_END,
}
