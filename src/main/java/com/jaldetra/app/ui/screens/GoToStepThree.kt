/*
 * Callable that sets the shared step state to 3 and does nothing else.
 */
package com.jaldetra.app.ui.screens

import androidx.compose.runtime.MutableState

internal class GoToStepThree(
    private val schritt: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        schritt.value = 3
    }
}
