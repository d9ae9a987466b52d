/*
 * Callable that writes the given text unchanged into the shared address state; CreateObjekt trims
 * it later.
 */
package com.jaldetra.app.ui.screens

import androidx.compose.runtime.MutableState

internal class SetAdresse(
    private val adresse: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        adresse.value = it
    }
}
