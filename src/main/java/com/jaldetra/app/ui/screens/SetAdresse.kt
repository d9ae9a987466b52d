package com.jaldetra.app.ui.screens

internal class SetAdresse(
    private val adresse: androidx.compose.runtime.MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Stored untrimmed; CreateObjekt trims it only when building the object.
        adresse.value = it
    }
}
