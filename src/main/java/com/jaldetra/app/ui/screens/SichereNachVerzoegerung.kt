/*
 * Suspending callback that waits 400 ms and then saves one object's answers through sichere.
 */
package com.jaldetra.app.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.jaldetra.app.services.ObjekteStore

import kotlinx.coroutines.delay

internal class SichereNachVerzoegerung(private val store: ObjekteStore, private val antworten: SnapshotStateMap<String, String>, private val objektId: String) : suspend (Map<String, String>) -> Unit {
    override suspend fun invoke(it: Map<String, String>) {
        // kurze Wartezeit vor dem Speichern
        delay(400L)
        // The received map is ignored; sichere gets the live answer state, not the map passed in.
        sichere(store, antworten, objektId)
    }
}
