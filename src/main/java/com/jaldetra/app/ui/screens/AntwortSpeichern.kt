package com.jaldetra.app.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.jaldetra.app.models.WizardSchritt

internal class AntwortSpeichern(private val antworten: SnapshotStateMap<String, String>, private val schritt: WizardSchritt) : (String) -> Unit {
    override fun invoke(it: String) {
        // Throws ClassCastException unless schritt is a FrageSchritt; answers are keyed by
        // question id.
        antworten[(schritt as WizardSchritt.FrageSchritt).frage.id] = it
    }
}
