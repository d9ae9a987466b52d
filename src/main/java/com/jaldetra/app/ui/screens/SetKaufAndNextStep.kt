package com.jaldetra.app.ui.screens

import com.jaldetra.app.models.Vermarktungsart

internal class SetKaufAndNextStep(
    private val vermarktungsart: androidx.compose.runtime.MutableState<com.jaldetra.app.models.Vermarktungsart>,
    private val schritt: androidx.compose.runtime.MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        // Both values change in one click, so step 2 always follows a KAUF choice.
        vermarktungsart.value = Vermarktungsart.KAUF
        schritt.value = 2
    }
}
