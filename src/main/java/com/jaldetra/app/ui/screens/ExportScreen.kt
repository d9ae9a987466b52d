/*
 * Shows whether one stored object is ready for portal export, lists what is missing, and offers
 * the ZIP export plus an optional XML preview. ExportScreen looks up the object by id, runs
 * Pflichtfelder.pruefeExport on it, and uses that result to choose the status banner, decide
 * whether the error list appears and enable the export button. The version and export-error states
 * are passed as MutableState objects into ExportPortalAction. That action can then force a reload
 * or set a message that shows up in the list. The private composables only render the values they
 * are given.
 */
package com.jaldetra.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Code
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.jaldetra.app.models.Objekt
import androidx.compose.ui.unit.dp
import com.jaldetra.app.models.Pflichtfelder
import com.jaldetra.app.services.EinstellungenStore
import com.jaldetra.app.services.ObjekteStore
import com.jaldetra.app.ui.components.AkzentButton
import com.jaldetra.app.ui.components.GlassActionBar
import com.jaldetra.app.ui.components.InlineStatus
import com.jaldetra.app.ui.components.StatusArt
import com.jaldetra.app.ui.components.StatusBadge
import com.jaldetra.app.ui.components.karte
import com.jaldetra.app.ui.components.tippbar
import com.jaldetra.app.ui.components.petrolHintergrund
import com.jaldetra.app.ui.theme.Mass
import com.jaldetra.app.ui.theme.akzent
import com.jaldetra.app.ui.theme.sekundaerText
import com.jaldetra.app.ui.theme.serif
import com.jaldetra.app.ui.theme.warnung

// MARK: - ExportScreen
// Validierung → ZIP bauen → Share-Sheet.
@Composable
fun ExportScreen(
    objektId: String,
    store: ObjekteStore,
    einstellungen: EinstellungenStore,
    onBack: () -> Unit,
) {
    // The context is needed only by ExportPortalAction, which builds the export and opens the
    // share sheet.
    val context = LocalContext.current
    // Objektliste aus dem Store laden; `version` erzwingt Neu-Laden nach
    // Änderungen.
    val versionZustand = remember { mutableStateOf(0) }
    val version by versionZustand
    // The state object is kept apart from the delegated value so ExportPortalAction can write to
    // it; the `by` value below is only for reading.
    val exportFehlerZustand = remember { mutableStateOf<String?>(null) }
    val exportFehler by exportFehlerZustand
    // A plain remember keeps this flag only while the composable stays in the composition, so the
    // preview is hidden again after, for example, a configuration change.
    var zeigeXml by remember { mutableStateOf(false) }

    // The full list is reloaded from the store whenever version or objektId changes, and the
    // object is matched by id; no match gives null.
    val objekt = remember(version, objektId) {
        store.loadObjekte().firstOrNull { it.id == objektId }
    }

    // The early return means nothing below runs without an object, so later code can treat objekt
    // as non-null.
    if (objekt == null) {
        Box(
            modifier = Modifier.fillMaxSize().petrolHintergrund(),
            contentAlignment = Alignment.Center,
        ) { Text("Objekt nicht gefunden", style = serif(24, FontWeight.Bold)) }
        return
    }

    // The check runs again only when objekt changes and is split into the ready flag and the list
    // of missing fields.
    val (exportReif, fehler) = remember(objekt) { Pflichtfelder.pruefeExport(objekt) }

    Column(modifier = Modifier.fillMaxSize().petrolHintergrund()) {
        KopfLeiste("Export", onBack)

        LazyColumn(
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(
                start = Mass.seitenRand,
                top = 24.dp,
                end = Mass.seitenRand,
                bottom = 24.dp,
            ),
            verticalArrangement = Arrangement.spacedBy(20.dp),
        ) {
            // Together with the 24 dp top padding, the first visible item starts 108 dp below the
            // top of the list.
            item { Spacer(Modifier.height(84.dp)) }
            item { ExportHinweis() }
            item { ObjektKopf(objekt) }
            item { PruefErgebnis(exportReif, fehler) }
            // When the object is ready, only the success banner is shown and the list is left out.
            if (!exportReif) item { FehlerListe(fehler) }

            // This row appears only after ExportPortalAction has stored a non-null message.
            exportFehler?.let { msg ->
                item { ExportFehlerText(msg) }
            }

            item { XmlSchalter(zeigeXml) { zeigeXml = !zeigeXml } }
            // ExportItemContent returns a function that is called here with the item scope as its
            // argument.
            if (zeigeXml) item { ExportItemContent(objekt, einstellungen)(this) }
        }

        GlassActionBar {
            Box(modifier = Modifier.weight(1f)) {
                AkzentButton(
                    "ZIP exportieren",
                    symbol = Icons.Default.Share,
                    aktiv = exportReif,
                    onClick = ExportPortalAction(objekt, einstellungen, store, context, versionZustand, exportFehlerZustand),
                )
            }
        }
    }
}

@Composable
private fun ExportHinweis() {
    InlineStatus("Das OpenImmo-Paket enthält die XML-Datei und alle Fotos als JPG. Portale lesen es direkt ein.")
}

@Composable
private fun ObjektKopf(objekt: Objekt) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The exposé title is used only if it exists and is not empty. An exposé that is null or
        // has titel "" falls back to bezeichnung.
        Text(objekt.expose?.titel?.takeIf { it.isNotEmpty() } ?: objekt.bezeichnung, style = serif(26, FontWeight.Bold))
        StatusBadge(objekt.status)
    }
}

@Composable
private fun PruefErgebnis(exportReif: Boolean, fehler: List<String>) {
    if (exportReif) {
        InlineStatus("Alle Pflichtangaben für den Portal-Export sind vorhanden.", art = StatusArt.ERFOLG)
    } else {
        // The plural is chosen from the count: 1 gives "1 Angabe fehlt", and 3 gives "3 Angaben
        // fehlen".
        InlineStatus("${fehler.size} ${if (fehler.size == 1) "Angabe fehlt" else "Angaben fehlen"} für den Portal-Export.", art = StatusArt.WARNUNG)
    }
}

@Composable
private fun FehlerListe(fehler: List<String>) {
    Column(Modifier.fillMaxWidth().karte().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Each missing field is shown on its own bulleted line, in the order pruefeExport returned
        // them.
        fehler.forEach { Text("• $it", color = Color.White, fontSize = 15.sp) }
    }
}

@Composable
private fun ExportFehlerText(meldung: String) {
    Text(meldung, color = warnung, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
}

@Composable
private fun XmlSchalter(zeigeXml: Boolean, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().tippbar(onClick = onClick).padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Icon(Icons.Default.Code, contentDescription = null, tint = akzent, modifier = Modifier.size(18.dp))
        // The label follows zeigeXml, while the OpenImmo version text beside it is fixed.
        Text(if (zeigeXml) "XML ausblenden" else "XML-Vorschau anzeigen", color = akzent, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        Text("OpenImmo 1.2.7", color = sekundaerText, fontSize = 12.sp)
    }
}
