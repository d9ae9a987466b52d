/*
 * Stores one entered answer text in the shared answer state map for the captured question step,
 * replacing any earlier answer.
 */
package com.jaldetra.app.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.jaldetra.app.models.WizardSchritt

internal class AntwortSpeichern(private val antworten: SnapshotStateMap<String, String>, private val schritt: WizardSchritt.FrageSchritt) : (String) -> Unit {
    override fun invoke(it: String) {
        // Answers are keyed by question id.
        antworten[schritt.frage.id] = it
    }
}
