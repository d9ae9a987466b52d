/*
 * Callback object that hands the shared Ziel stack to zurueck.
 */
package com.jaldetra.app.ui.screens

import androidx.compose.runtime.MutableState

/** Zurück-Navigation im Stapel. */
class BackFromExpose(private val stapel: MutableState<List<Ziel>>) : () -> Unit {
    override fun invoke() { zurueck(stapel) }
}
