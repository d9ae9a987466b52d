package com.jaldetra.app.ui.screens

import com.jaldetra.app.models.Vermarktungsart

internal class SetMieteAndNextStep(
    private val vermarktungsart: androidx.compose.runtime.MutableState<com.jaldetra.app.models.Vermarktungsart>,
    private val schritt: androidx.compose.runtime.MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        // Same as SetKaufAndNextStep, except MIETE is stored before moving to step 2.
        vermarktungsart.value = Vermarktungsart.MIETE
        schritt.value = 2
    }
}
