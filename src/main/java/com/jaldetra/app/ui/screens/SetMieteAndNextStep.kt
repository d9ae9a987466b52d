/*
 * Callable that sets the Vermarktungsart to MIETE and moves the shared step state to 2.
 * SetKaufAndNextStep does the same with KAUF.
 */
package com.jaldetra.app.ui.screens

import androidx.compose.runtime.MutableState
import com.jaldetra.app.models.Vermarktungsart

internal class SetMieteAndNextStep(
    private val vermarktungsart: MutableState<Vermarktungsart>,
    private val schritt: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        vermarktungsart.value = Vermarktungsart.MIETE
        schritt.value = 2
    }
}
