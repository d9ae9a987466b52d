package com.jaldetra.app.ui.screens

import androidx.compose.runtime.MutableState

class ExportFromWizard(
    private val ziel: Ziel,
    private val stapel: MutableState<List<Ziel>>,
) : () -> Unit {
    /**
     * ziel must be a Ziel.Wizard, or the cast throws ClassCastException.
     */
    override fun invoke() { oeffne(stapel, Ziel.Export((ziel as Ziel.Wizard).id)) }
}
