/*
 * Renders the wizard's step navigation as a horizontally scrolling row of pill chips.
 * WizardTabLeiste finds the active step by id, scrolls the row to it, and emits one Chip per step.
 * Each Chip gets the progress that the caller's fortschritt lambda computes, and it reports taps
 * through onWaehle. Steps are matched by id throughout, so each id must be unique.
 */
package com.jaldetra.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldetra.app.models.SchrittFortschritt
import com.jaldetra.app.models.WizardSchritt
import com.jaldetra.app.ui.theme.Mass
import com.jaldetra.app.ui.theme.akzent
import com.jaldetra.app.ui.theme.aufAkzent
import com.jaldetra.app.ui.theme.erledigt
import com.jaldetra.app.ui.theme.glasFlaeche
import com.jaldetra.app.ui.theme.glasKontur
import com.jaldetra.app.ui.theme.warnung

/**
 * Wischbare Pillen-Navigation zwischen den dynamischen Wizard-Schritten.
 * Jede Pille zeigt den Fortschritt ihres Schritts (ausgefüllt /
 * benötigt) und, solange Pflichtfelder fehlen, einen Zähler in Warnfarbe; der fertige
 * Schritt wechselt zu einem Häkchen. Der aktive Tab wandert beim Weiterklicken
 * automatisch in den sichtbaren Bereich.
 */
@Composable
fun WizardTabLeiste(
    schritte: List<WizardSchritt>,
    aktiv: WizardSchritt,
    modifier: Modifier = Modifier,
    fortschritt: (WizardSchritt) -> SchrittFortschritt,
    onWaehle: (WizardSchritt) -> Unit,
) {
    // Remembered across recompositions, so the scroll position survives and the effect below can
    // animate it.
    val listenZustand = rememberLazyListState()
    // This is -1 when aktiv is not in schritte, for example after the list changed, so the effect
    // guards against it.
    val aktivIndex = schritte.indexOfFirst { it.id == aktiv.id }

    // Keyed on id and size, so the effect reruns when another step is chosen or steps are added or
    // removed. Changes to other fields of aktiv do not trigger a scroll.
    LaunchedEffect(aktiv.id, schritte.size) {
        // The negative offset is in pixels. It stops 160 px short of the item, so the active chip
        // does not sit flush against the left edge.
        if (aktivIndex >= 0) listenZustand.animateScrollToItem(aktivIndex, scrollOffset = -160)
    }

    LazyRow(
        state = listenZustand,
        modifier = modifier,
        contentPadding = PaddingValues(horizontal = Mass.seitenRand, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Step ids serve as item keys. Compose rejects duplicate keys in a lazy list, so two steps
        // with the same id fail here.
        items(schritte.size, key = { schritte[it].id }) { index ->
            val schritt = schritte[index]
            // Called for every composed chip on each recomposition, so it should stay cheap.
            val schrittFortschritt = fortschritt(schritt)
            Chip(
                schritt = schritt,
                fortschritt = schrittFortschritt,
                istAktiv = schritt.id == aktiv.id,
                onClick = { onWaehle(schritt) },
            )
        }
    }
}

@Composable
private fun Chip(
    schritt: WizardSchritt,
    fortschritt: SchrittFortschritt,
    istAktiv: Boolean,
    onClick: () -> Unit,
) {
    // The same shape is used for clip and border, so the outline follows the rounded ends.
    val form = CircleShape
    // The active chip is a solid accent pill without an outline. Inactive chips get the glass fill
    // plus a 1 dp contour.
    val fuellung = if (istAktiv) {
        Modifier.background(akzent)
    } else {
        Modifier.background(glasFlaeche).border(1.dp, glasKontur, form)
    }
    // Clip comes first, so the background is rounded. Padding comes last, so the fill spans the
    // padded content.
    Row(
        modifier = Modifier
            .clip(form)
            .then(fuellung)
            .tippbar(onClick = onClick)
            .padding(start = 10.dp, end = 14.dp, top = 9.dp, bottom = 9.dp),
        horizontalArrangement = Arrangement.spacedBy(7.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A finished step swaps the progress ring for a check icon.
        if (fortschritt.istFertig) {
            Icon(
                imageVector = Icons.Default.CheckCircle,
                contentDescription = null,
                tint = if (istAktiv) Color.White else erledigt,
                modifier = Modifier.size(17.dp),
            )
        } else {
            FortschrittRing(
                anteil = fortschritt.anteil,
                groesse = 18.dp,
                staerke = 2.5.dp,
                farbe = if (istAktiv) Color.White else akzent,
                zeigeWert = false,
            )
        }
        // Kept to one unwrapped line, so a long title widens the chip instead of making it taller.
        Text(
            text = schritt.titel,
            fontSize = 15.sp,
            fontWeight = if (istAktiv) FontWeight.Bold else FontWeight.Medium,
            color = if (istAktiv) aufAkzent else Color.White.copy(alpha = 0.86f),
            softWrap = false,
            maxLines = 1,
        )
        // The badge appears only for a positive count; zero shows nothing.
        if (fortschritt.offenePflicht > 0) {
            // The minimum size keeps a 17 dp circle for a single digit. Longer counts widen the
            // box, and the circle clip turns it into a pill.
            Box(
                modifier = Modifier
                    .defaultMinSize(minWidth = 17.dp, minHeight = 17.dp)
                    .clip(CircleShape)
                    .background(warnung),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = fortschritt.offenePflicht.toString(),
                    color = Color.White,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}
