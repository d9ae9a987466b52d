/*
 * Takes an id and passes the stack plus Ziel.Expose(id) to oeffne.
 */
package com.jaldetra.app.ui.screens

import androidx.compose.runtime.MutableState

/** Exposé einer Immobilie öffnen. */
class OpenExpose(private val stapel: MutableState<List<Ziel>>) : (String) -> Unit {
    override fun invoke(id: String) { oeffne(stapel, Ziel.Expose(id)) }
}
