/*
 * Returns a plain Map copied from the shared answer state map at the moment of the call.
 */
package com.jaldetra.app.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class AntwortenMap(private val antworten: SnapshotStateMap<String, String>) : () -> Map<String, String> {
    override fun invoke(): Map<String, String> = antworten.toMap()
}
