package com.jaldetra.app.ui.screens

import androidx.compose.runtime.MutableState

/** Uebernimmt den eingegebenen Namen in den Zustand. */
internal class NeuerNameSetter(private val neuerName: MutableState<String>) :
    (String) -> Unit {
    override fun invoke(it: String) {
        // Each input replaces the stored name, and readers of the state recompose.
        neuerName.value = it
    }
}
