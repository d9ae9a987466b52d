/*
 * Shows the finished exposés: objects from the store whose status is EXPOSE_FERTIG or EXPORTIERT,
 * as a scrolling list of tappable cards. ExposesScreen filters the store's objects, then renders a
 * header with a count, followed by either an empty-state hint or one ExposeZeile per object.
 * Tapping a card passes only that object's id to onOeffneExpose, and the caller decides what
 * opens.
 */
package com.jaldetra.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Description
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldetra.app.models.Objekt
import com.jaldetra.app.models.ObjektStatus
import com.jaldetra.app.services.ObjekteStore
import com.jaldetra.app.ui.components.EditorialPageHeader
import com.jaldetra.app.ui.components.karte
import com.jaldetra.app.ui.components.petrolHintergrund
import com.jaldetra.app.ui.components.tippbar
import com.jaldetra.app.ui.theme.Mass
import com.jaldetra.app.ui.theme.akzent
import com.jaldetra.app.ui.theme.sekundaerText
import com.jaldetra.app.ui.theme.serif

/**
 * Fertige Exposés – die "Galerie": nur Objekte mit fertigem oder exportiertem Exposé.
 */
@Composable
fun ExposesScreen(store: ObjekteStore, onOeffneExpose: (objektId: String) -> Unit) {
    // remember has no keys, so the store is read and filtered only when this screen first enters
    // composition. Later store changes appear only after the screen is composed again from
    // scratch.
    val fertige = remember {
        store.loadObjekte().filter { it.status == ObjektStatus.EXPOSE_FERTIG || it.status == ObjektStatus.EXPORTIERT }
    }

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .petrolHintergrund(),
        contentPadding = PaddingValues(
            start = Mass.seitenRand,
            end = Mass.seitenRand,
            top = 30.dp,
            bottom = 32.dp,
        ),
        verticalArrangement = Arrangement.spacedBy(18.dp),
    ) {
        item {
            // The German endings depend on the count: a size of 1 gives "1 fertiges Exposé", while
            // 0 or 3 gives "3 fertige Exposés".
            EditorialPageHeader(
                kicker = "BEREIT ZUM TEILEN",
                titel = "Deine Exposés",
                beschreibung = "${fertige.size} fertige${if (fertige.size == 1) "s" else ""} Exposé${if (fertige.size == 1) "" else "s"}",
            )
        }

        // An empty list still shows the header ("0 fertige Exposés"), followed by this hint
        // instead of rows.
        if (fertige.isEmpty()) {
            item {
                Text(
                    "Noch keine fertigen Exposés. Erstelle zuerst eines im Makler-Modus – die 7 Fragen und \"Fertigen Exposé-Text erstellen\".",
                    color = sekundaerText, fontSize = 15.sp,
                )
            }
        } else {
            // Rows are keyed by object id so that each item keeps its identity when the list
            // changes. LazyColumn throws on duplicate keys, so ids must be unique within the
            // filtered list.
            items(fertige.size, key = { fertige[it].id }) { index ->
                val objekt = fertige[index]
                ExposeZeile(objekt, onClick = { onOeffneExpose(objekt.id) })
            }
        }
    }
}

@Composable
private fun ExposeZeile(objekt: Objekt, onClick: () -> Unit) {
    // Padding comes last in the modifier chain, so it insets the content while the tap area still
    // covers the whole card.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .karte(Mass.radiusGross)
            .tippbar(onClick = onClick)
            .padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(9.dp),
    ) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // Both icons are decorative, so their contentDescription is null and screen readers
            // rely on the text.
            Icon(Icons.Default.Description, contentDescription = null, tint = akzent, modifier = Modifier.size(14.dp))
            Text(
                objekt.status.label,
                color = akzent, fontSize = 12.sp, fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(start = 4.dp),
            )
            // Leerer Text als Platzhalter, schiebt den Pfeil nach rechts
            Text("", modifier = Modifier.weight(1f))
            Icon(Icons.Default.ChevronRight, contentDescription = null, tint = sekundaerText, modifier = Modifier.size(18.dp))
        }

        // Falls back to bezeichnung when there is no expose, its titel is null, or the titel is
        // empty. For example, an expose with titel "" still shows bezeichnung.
        val titel = objekt.expose?.titel?.takeIf { it.isNotEmpty() } ?: objekt.bezeichnung
        Text(
            text = titel,
            style = serif(groesse = 26, gewicht = FontWeight.Bold),
            lineHeight = 31.sp,
        )
        // listOfNotNull drops a missing or empty "ort" answer. The line then shows only the
        // object-type label, with no dangling " · " separator.
        val meta = listOfNotNull(
            objekt.effektiveObjektart.label,
            objekt.antworten["ort"]?.takeIf { it.isNotEmpty() },
        ).joinToString(" · ")
        Text(meta, color = sekundaerText, fontSize = 17.sp)
    }
}
