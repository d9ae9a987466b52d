/*
 * Builds the list header from the current object list, whose size is read at each recomposition,
 * and from a finished-Exposé count that the caller passes in.
 */
package com.jaldetra.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jaldetra.app.models.Objekt
import com.jaldetra.app.ui.components.EditorialPageHeader

/** Editorial header for the Objekte list. Subtitle counts the objects and the finished Exposés. */
@Composable
internal fun ObjektListHeader(fertigeAnzahl: Int, objekteState: MutableState<List<Objekt>>) {
    // The German singular or plural is chosen by count: 1 object and 0 finished give "1 Objekt · 0
    // Exposés fertig", while 3 and 1 give "3 Objekte · 1 Exposé fertig".
    EditorialPageHeader(
        kicker = "IMMOBILIEN",
        titel = "Deine Objekte",
        beschreibung = "${objekteState.value.size} ${if (objekteState.value.size == 1) "Objekt" else "Objekte"} · $fertigeAnzahl Exposé${if (fertigeAnzahl == 1) "" else "s"} fertig",
        modifier = Modifier.padding(bottom = 8.dp),
    )
}
