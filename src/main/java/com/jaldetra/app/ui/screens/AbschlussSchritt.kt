/*
 * Renders the wizard's last step: a completeness checklist with one tappable row per preceding
 * step, an exposé card, and a portal-export row once an exposé exists. The step list and each
 * row's state come from WizardAufbau.schritte and WizardAufbau.fortschritt, recomputed from objekt
 * and antworten on every recomposition, so this code keeps no state of its own. Tapping a
 * checklist row passes that step to springeZu, while the exposé button and the export row only
 * invoke onOeffneExpose and onOeffneExport. Whether every step is finished switches the header,
 * the footer colour and an extra hint under the exposé button.
 */
package com.jaldetra.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.IosShare
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldetra.app.models.Objekt
import com.jaldetra.app.models.WizardAufbau
import com.jaldetra.app.models.WizardSchritt
import com.jaldetra.app.ui.components.AkzentButton
import com.jaldetra.app.ui.components.EditorialPageHeader
import com.jaldetra.app.ui.components.GlasTrenner
import com.jaldetra.app.ui.components.InlineStatus
import com.jaldetra.app.ui.components.karte
import com.jaldetra.app.ui.components.tippbar
import com.jaldetra.app.ui.theme.akzent
import com.jaldetra.app.ui.theme.erledigt
import com.jaldetra.app.ui.theme.sekundaerText
import com.jaldetra.app.ui.theme.serif
import com.jaldetra.app.ui.theme.tertiaerText
import com.jaldetra.app.ui.theme.warnung

/** Letzter Schritt: Vollständigkeits-Check pro Bereich + Weg ins Exposé bzw. in den Export. */
@Composable
fun AbschlussSchritt(
    objekt: Objekt,
    antworten: Map<String, String>,
    springeZu: (WizardSchritt) -> Unit,
    onOeffneExpose: () -> Unit,
    onOeffneExport: () -> Unit,
) {
    // Abschluss selbst nicht mitzählen.
    val alle = WizardAufbau.schritte(objekt, antworten).filter { it !is WizardSchritt.Abschluss }
    // True only if every remaining step reports istFertig. With an empty list, all() returns true,
    // so the screen would show the ready state. ChecklistenZeile calls fortschritt again for each
    // row, so each step's progress is computed twice per composition.
    val alleFertig = alle.all { WizardAufbau.fortschritt(it, objekt, antworten).istFertig }

    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        // Title, kicker and description depend only on alleFertig, never on how many steps are
        // still open.
        EditorialPageHeader(
            titel = if (alleFertig) "Bereit für dein Exposé" else "Was noch fehlt",
            kicker = if (alleFertig) "BEREIT" else "LETZTER CHECK",
            beschreibung = if (alleFertig) {
                "Alle Pflichtangaben sind vollständig. Du kannst den Entwurf jetzt erzeugen."
            } else {
                "Tippe auf einen offenen Bereich und ergänze die fehlenden Angaben."
            },
        )

        Column(
            modifier = Modifier.fillMaxWidth().karte().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text("Vollständigkeit", style = serif(23, FontWeight.Bold))
            Column(verticalArrangement = Arrangement.Top) {
                // A divider goes between rows but not after the last one: with three steps,
                // indices 0 and 1 get a divider and index 2 does not. The 30dp start inset equals
                // the row's 20dp status icon plus its 10dp spacing, so the line begins under the
                // title text.
                alle.forEachIndexed { index, schritt ->
                    ChecklistenZeile(schritt, objekt, antworten) { springeZu(schritt) }
                    if (index < alle.lastIndex) GlasTrenner(Modifier.padding(start = 30.dp))
                }
            }
            // The footer is the only place outside the rows that signals open steps. It uses the
            // warning colour as soon as any single step is unfinished.
            Text(
                text = if (alleFertig) {
                    "Alles da, was Gesetz und Portale verlangen."
                } else {
                    "Offene Pflichtangaben blockieren später den Portal-Export."
                },
                color = if (alleFertig) erledigt else warnung,
                fontSize = 12.sp,
            )
        }

        // Exposé
        Column(
            modifier = Modifier.fillMaxWidth().karte().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                Icon(Icons.Filled.Description, contentDescription = null, modifier = Modifier.size(22.dp), tint = akzent)
                Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    Text("Exposé", color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                    Text(
                        if (objekt.expose == null) "Aus Fotos und Angaben einen Text erzeugen."
                        else "Text bearbeiten, Fotos anordnen, PDF erzeugen.",
                        color = sekundaerText, fontSize = 12.sp, lineHeight = 16.sp,
                    )
                }
            }
            // Label and icon depend only on whether objekt.expose is null, not on completeness.
            // The button therefore works even while required fields are open, which the hint below
            // explains.
            AkzentButton(
                text = if (objekt.expose == null) "Exposé erstellen" else "Exposé öffnen",
                symbol = if (objekt.expose == null) Icons.Filled.AutoAwesome else Icons.Filled.Description,
                onClick = onOeffneExpose,
            )
            // The hint appears only in the incomplete case, and only on this card. The export row
            // further down does not repeat it.
            if (!alleFertig) {
                InlineStatus("Du kannst den Text schon erzeugen. Für den Portal-Export müssen die offenen Angaben nachgetragen werden.")
            }
        }

        // Export nur, wenn ein Exposé existiert
        if (objekt.expose != null) {
            // tippbar is applied to the whole row before padding, so the padded area lies inside
            // the tappable modifier chain.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .karte()
                    .tippbar(onClick = onOeffneExport)
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Icon(Icons.Filled.IosShare, contentDescription = null, modifier = Modifier.size(22.dp), tint = akzent)
                // weight(1f) gives the text column all leftover width, which pushes the chevron to
                // the right edge.
                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    Text("Portal-Export", color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
                    Text(
                        "OpenImmo-ZIP für ImmoScout24, Immowelt & Co.",
                        color = sekundaerText, fontSize = 12.sp, lineHeight = 16.sp,
                    )
                }
                Icon(Icons.Filled.ChevronRight, contentDescription = null, modifier = Modifier.size(18.dp), tint = tertiaerText)
            }
        }
    }
}

/**
 * Builds one checklist row: a status icon, the step title, an optional count badge and a chevron.
 * The whole row forwards taps to onClick.
 */
@Composable
private fun ChecklistenZeile(
    schritt: WizardSchritt,
    objekt: Objekt,
    antworten: Map<String, String>,
    onClick: () -> Unit,
) {
    val fortschritt = WizardAufbau.fortschritt(schritt, objekt, antworten)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .tippbar(onClick = onClick)
            .padding(vertical = 11.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // The icon and its tint follow istFertig, while the badge below follows offenePflicht. The
        // two come from the same fortschritt result but are read separately.
        Icon(
            imageVector = if (fortschritt.istFertig) Icons.Filled.CheckCircle
            else Icons.Filled.RadioButtonUnchecked,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = if (fortschritt.istFertig) erledigt else warnung,
        )
        // weight(1f) lets the title take the remaining width. maxLines = 2 stops long titles from
        // pushing the badge and chevron out of the row.
        Text(
            text = schritt.titel,
            modifier = Modifier.weight(1f),
            color = Color.White,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
            maxLines = 2,
        )
        // Open required items take precedence over the ratio. For example, offenePflicht 2 shows
        // "2 offen". With offenePflicht 0, beantwortet 3 and gesamt 5, the badge shows "3/5". With
        // gesamt 1 or less, no badge appears.
        if (fortschritt.offenePflicht > 0) {
            Text(
                "${fortschritt.offenePflicht} offen",
                color = warnung, fontSize = 12.sp, fontWeight = FontWeight.SemiBold,
            )
        } else if (fortschritt.gesamt > 1) {
            Text("${fortschritt.beantwortet}/${fortschritt.gesamt}", color = sekundaerText, fontSize = 12.sp)
        }
        // The trailing chevron is smaller than the export row's 18dp one and is drawn in every
        // row, whatever the row's state.
        Icon(Icons.Filled.ChevronRight, contentDescription = null, modifier = Modifier.size(16.dp), tint = tertiaerText)
    }
}
