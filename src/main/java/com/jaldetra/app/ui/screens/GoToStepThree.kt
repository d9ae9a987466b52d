package com.jaldetra.app.ui.screens

internal class GoToStepThree(
    private val schritt: androidx.compose.runtime.MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        // Jumps straight to step 3, without checking earlier input.
        schritt.value = 3
    }
}
