package com.jaldetra.app.ui.screens

import androidx.compose.runtime.MutableState

/** Wizard für die Immobilie mit der übergebenen ID öffnen. */
class OpenWizardFromNew(private val stapel: MutableState<List<Ziel>>) : (String) -> Unit {
    /**
     * Same effect as OpenWizardFromList: a new Ziel.Wizard for id.
     */
    override fun invoke(id: String) { oeffne(stapel, Ziel.Wizard(id)) }
}
