/*
 * Passes the stack and a Ziel.Expose built from the captured wizard's id to oeffne.
 */
package com.jaldetra.app.ui.screens

import androidx.compose.runtime.MutableState

class OpenExposeFromWizard(
    private val ziel: Ziel.Wizard,
    private val stapel: MutableState<List<Ziel>>,
) : () -> Unit {
    override fun invoke() { oeffne(stapel, Ziel.Expose(ziel.id)) }
}
