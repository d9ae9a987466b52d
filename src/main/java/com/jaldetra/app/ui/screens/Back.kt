package com.jaldetra.app.ui.screens

import androidx.compose.runtime.MutableState

/** Zurück-Navigation im Stapel. */
class Back(private val stapel: MutableState<List<Ziel>>) : () -> Unit {
    /**
     * All stack changes go through zurueck, as in BackFromExpose and BackFromExport.
     */
    override fun invoke() { zurueck(stapel) }
}
