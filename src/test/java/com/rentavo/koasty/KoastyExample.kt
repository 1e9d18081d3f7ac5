/*
 * Runs a desktop window whose buttons push timed, staying and clickable koasts into one remembered
 * KoastManager, and can also dismiss the current one. A KoastyHost in the same Box shows them,
 * placed by the config's position. Each shown koast gets a fresh id from a counter, and clickable
 * koasts add to a click count shown below the buttons.
 */
package com.rentavo.koasty

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState

/**
 * The example: a desktop window in which a person shows koasts of each kind, then clicks, swipes
 * and dismisses them.
 */
fun main() = application {
    Window(onCloseRequest = ::exitApplication, title = "Koasty example", state = rememberWindowState(width = 720.dp, height = 480.dp)) {
        MaterialTheme {
            val manager = remember { KoastManager() }
            val config = remember { KoastyHostConfig() }
            var shown by remember { mutableIntStateOf(0) }
            var clicks by remember { mutableIntStateOf(0) }
            fun show(kind: String, message: String, lifetime: KoastLifetime, onClick: (() -> Unit)? = null) {
                // Incrementing before building the request makes ids start at koast-1 and never
                // repeat within a run; dismissOnClick is set exactly when an onClick is given.
                shown++
                manager.show(KoastRequest("koast-$shown", "$kind koast $shown", message, lifetime, onClick = onClick, dismissOnClick = onClick != null))
            }
            Box(Modifier.fillMaxSize().padding(16.dp)) {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Button(onClick = { show("Timed", "Leaves after 3 seconds", KoastLifetime.Timed(3_000)) }) { Text("Show timed") }
                    Button(onClick = { show("Staying", "Swipe it away or dismiss it", KoastLifetime.UntilDismissed) }) {
                        Text("Show until dismissed")
                    }
                    Button(onClick = { show("Clickable", "Click to count and dismiss", KoastLifetime.UntilDismissed) { clicks++ } }) {
                        Text("Show clickable")
                    }
                    // Reads the current request once and dismisses it by its id; with nothing
                    // current, the click does nothing.
                    Button(onClick = { manager.state.value.current?.let { manager.dismiss(it.id) } }) { Text("Dismiss current") }
                    Text("Clicks: $clicks")
                }
                // Aligns the host inside the Box by mapping its configured position to the
                // matching corner or edge.
                KoastyHost(manager, Modifier.align(config.position.alignment()), config)
            }
        }
    }
}

/**
 * Maps each KoastPosition one to one onto the Alignment of the same name.
 */
private fun KoastPosition.alignment(): Alignment =
    when (this) {
        KoastPosition.TOP_START -> Alignment.TopStart
        KoastPosition.TOP_CENTER -> Alignment.TopCenter
        KoastPosition.TOP_END -> Alignment.TopEnd
        KoastPosition.BOTTOM_START -> Alignment.BottomStart
        KoastPosition.BOTTOM_CENTER -> Alignment.BottomCenter
        KoastPosition.BOTTOM_END -> Alignment.BottomEnd
    }
