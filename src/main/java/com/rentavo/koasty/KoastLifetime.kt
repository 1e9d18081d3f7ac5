package com.rentavo.koasty

/**
 * How long a koast stays once its entrance ends.
 */
sealed interface KoastLifetime {
    /** Dismisses itself [millis] after its entrance ends. */
    data class Timed(val millis: Long) : KoastLifetime

    /** Stays until dismissed. */
    data object UntilDismissed : KoastLifetime
}
