/*
 * Callable that sets the Vermarktungsart to KAUF and moves the shared step state to 2.
 * SetMieteAndNextStep does the same with MIETE.
 */
package com.jaldetra.app.ui.screens

import androidx.compose.runtime.MutableState
import com.jaldetra.app.models.Vermarktungsart

internal class SetKaufAndNextStep(
    private val vermarktungsart: MutableState<Vermarktungsart>,
    private val schritt: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        vermarktungsart.value = Vermarktungsart.KAUF
        schritt.value = 2
    }
}
