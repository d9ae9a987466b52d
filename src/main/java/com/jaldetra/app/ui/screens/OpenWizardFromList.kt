package com.jaldetra.app.ui.screens

import androidx.compose.runtime.MutableState

/** Wizard für die Immobilie mit der übergebenen ID öffnen. */
class OpenWizardFromList(private val stapel: MutableState<List<Ziel>>) : (String) -> Unit {
    /**
     * Every call hands oeffne a new Ziel.Wizard built from the given id.
     */
    override fun invoke(id: String) { oeffne(stapel, Ziel.Wizard(id)) }
}
