/*
 * Click action that saves the object's current answers through sichere and then calls
 * onOeffneExport, so the save call comes before navigation.
 */
package com.jaldetra.app.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.jaldetra.app.services.ObjekteStore

internal class SpeichernUndExportOeffnen(private val store: ObjekteStore, private val antworten: SnapshotStateMap<String, String>, private val objektId: String, private val onOeffneExport: () -> Unit) : () -> Unit {
    override fun invoke() {
        sichere(store, antworten, objektId)
        onOeffneExport()
    }
}
