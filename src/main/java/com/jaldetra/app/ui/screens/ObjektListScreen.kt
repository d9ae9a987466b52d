/*
 * Shows all objects from ObjekteStore as a scrolling list with a header, summary tiles, an
 * optional status filter row and one card per object, plus a floating button for creating new
 * ones. When the store holds no objects, a dashed empty-state card takes the list's place. The
 * list is read once into remembered state and read again from the store only after a new object is
 * saved. The header and the filter row receive the MutableState holders themselves rather than
 * plain values. The filtered list and the counts are recomputed through remember keys on that
 * state. Creating an object saves it, reloads the list, closes the sheet and opens the new object
 * by its id.
 */
package com.jaldetra.app.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.DonutLarge
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldetra.app.models.Objekt
import com.jaldetra.app.models.ObjektStatus
import com.jaldetra.app.models.Vermarktungsart
import com.jaldetra.app.models.WizardAufbau
import com.jaldetra.app.services.ObjekteStore
import com.jaldetra.app.ui.components.FortschrittRing
import com.jaldetra.app.ui.components.MetricTile
import com.jaldetra.app.ui.components.StatusBadge
import com.jaldetra.app.ui.components.karte
import com.jaldetra.app.ui.components.petrolHintergrund
import com.jaldetra.app.ui.components.tippbar
import com.jaldetra.app.ui.theme.Mass
import com.jaldetra.app.ui.theme.akzent
import com.jaldetra.app.ui.theme.akzentHell
import com.jaldetra.app.ui.theme.akzentZart
import com.jaldetra.app.ui.theme.aufAkzent
import com.jaldetra.app.ui.theme.erledigt
import com.jaldetra.app.ui.theme.sekundaerText
import com.jaldetra.app.ui.theme.serif

/** Liste aller Objekte mit Statusfilter und Fortschritt. */
@Composable
fun ObjektListScreen(store: ObjekteStore, onOeffneObjekt: (String) -> Unit) {
    // Loaded only on first composition. Later store changes show up only when objekte is
    // reassigned, as onAnlegen does. The holder is kept separately so the header and filter row
    // can be handed the MutableState itself.
    val objekteZustand = remember { mutableStateOf(store.loadObjekte()) }
    var objekte by objekteZustand
    // null means "no filter": every status passes the predicate below.
    val filterZustand = remember { mutableStateOf<ObjektStatus?>(null) }
    val filter by filterZustand
    var zeigeAnlegen by remember { mutableStateOf(false) }

    // Recomputed only when the list or the filter changes. For example, with filter EXPORTIERT,
    // three objects of which one is exported yield a single card.
    val gefiltert = remember(objekte, filter) {
        objekte.filter { filter == null || it.status == filter }
    }

    // Anzahl "fertig": Exposé fertig oder exportiert
    val fertigeAnzahl = remember(objekte) {
        objekte.count { it.status == ObjektStatus.EXPOSE_FERTIG || it.status == ObjektStatus.EXPORTIERT }
    }

    Box(modifier = Modifier.fillMaxSize().petrolHintergrund()) {
        // The floating button is hidden in this branch too, so the dashed card in LeerZustand is
        // the only way to open the creation sheet.
        if (objekte.isEmpty()) {
            LeerZustand(onAnlegen = { zeigeAnlegen = true })
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                contentPadding = PaddingValues(
                    start = Mass.seitenRand,
                    top = 30.dp,
                    end = Mass.seitenRand,
                    bottom = Mass.plusKnopfFreiraum
                ),
            ) {
                // Header and statistics share one lazy item, so they scroll as a single block
                // above the cards.
                item {
                    ObjektListHeader(fertigeAnzahl, objekteZustand)
                    ObjektStatistiken(objekte)
                }
                // The filter row appears only from two objects upward. With exactly one object,
                // only the header, tiles and its card are shown.
                if (objekte.size > 1) {
                    item { ObjektFilterRow(objekteZustand, filterZustand) }
                }
                // objekte is non-empty here, so an empty result can only come from a filter that
                // matches no object.
                if (gefiltert.isEmpty()) {
                    item { KeineTreffer() }
                } else {
                    // Keys must be unique in a LazyColumn, so duplicate ids would fail at runtime.
                    // Keying by id keeps each card's remembered values with its object when the
                    // filter changes the positions.
                    items(gefiltert.size, key = { gefiltert[it].id }) { index ->
                        val objekt = gefiltert[index]
                        ObjektZeile(objekt, store) { onOeffneObjekt(objekt.id) }
                    }
                }
            }
        }

        // Schwebender +-Knopf (nur mit Inhalt sichtbar)
        if (objekte.isNotEmpty()) {
            PlusKnopf(
                onClick = { zeigeAnlegen = true },
                modifier = Modifier.align(Alignment.BottomEnd).padding(end = 20.dp, bottom = 24.dp),
            )
        }
    }

    // Composed after the Box, so the sheet is laid over the list or the empty state.
    if (zeigeAnlegen) {
        // An empty bezeichnung becomes "Neues Objekt", and answers with empty values are dropped
        // before saving. The object is saved before the reload so the new list already contains
        // it, and its id is passed on for opening.
        NeuesObjektSheet(
            onAbbrechen = { zeigeAnlegen = false },
            onAnlegen = { art, bezeichnung, antworten ->
                val objekt = Objekt(bezeichnung = bezeichnung.ifEmpty { "Neues Objekt" }, vermarktungsart = art)
                objekt.antworten.putAll(antworten.filter { it.value.isNotEmpty() })
                store.saveObjekt(objekt)
                objekte = store.loadObjekte()
                zeigeAnlegen = false
                onOeffneObjekt(objekt.id)  // direkt das neue Objekt öffnen
            },
        )
    }
}

/** Kennzahlen über alle Objekte: Fotos, Entwürfe und durchschnittlicher Fortschritt. */
@Composable
private fun ObjektStatistiken(objekte: List<Objekt>) {
    // Mean of the per-object progress shares: 0.5 and 0.25 give 0.375, shown as "37 %" because
    // toInt truncates. An empty list would average to NaN, but this is only called from the
    // non-empty branch.
    val fortschritt = remember(objekte) { objekte.map { WizardAufbau.gesamtFortschritt(it).anteil }.average() }
    Row(Modifier.fillMaxWidth().padding(top = 14.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        MetricTile(Icons.Default.PhotoCamera, "Fotos", objekte.sumOf { it.fotos.size }.toString(), Modifier.weight(1f))
        MetricTile(Icons.Default.Edit, "Entwürfe", objekte.count { it.status == ObjektStatus.ENTWURF }.toString(), Modifier.weight(1f))
        MetricTile(Icons.Default.DonutLarge, "Ø Fortschritt", "${(fortschritt * 100).toInt()} %", Modifier.weight(1f))
    }
}

@Composable
private fun KeineTreffer() {
    Text(
        "Keine Objekte mit diesem Status.",
        modifier = Modifier.fillMaxWidth().padding(vertical = 24.dp),
        color = sekundaerText,
        fontSize = 15.sp,
        textAlign = TextAlign.Center,
    )
}

@Composable
internal fun ObjektZeile(objekt: Objekt, store: ObjekteStore, onClick: () -> Unit) {
    // Recomputed only when a different or unequal Objekt is passed in.
    val fortschritt = remember(objekt) { WizardAufbau.gesamtFortschritt(objekt) }
    val infoZeile = remember(objekt) {
        // Parts joined with " · ": the object type label, then ort and wohnflaeche when filled in.
        // The photo count is added only if neither was added. For example, 3 photos give "… · 3
        // Fotos" and 1 photo gives "… · 1 Foto".
        buildList {
            add(objekt.effektiveObjektart.label)
            objekt.antworten["ort"]?.takeIf { it.isNotEmpty() }?.let { add(it) }
            objekt.antworten["wohnflaeche"]?.takeIf { it.isNotEmpty() }?.let { add("$it m²") }
            if (size == 1) add("${objekt.fotos.size} Foto${if (objekt.fotos.size == 1) "" else "s"}")
        }.joinToString(" · ")
    }
    val preis = remember(objekt) {
        // KAUF reads kaufpreis, and every other marketing type reads kaltmiete. The raw answer
        // text gets " €" appended without formatting, and a missing or empty answer yields null,
        // which hides the price.
        val key = if (objekt.vermarktungsart == Vermarktungsart.KAUF) "kaufpreis" else "kaltmiete"
        objekt.antworten[key]?.takeIf { it.isNotEmpty() }?.let { "$it €" }
    }

    Box(modifier = Modifier.fillMaxWidth().karte(Mass.radiusGross).tippbar(onClick = onClick).padding(17.dp)) {
        // The 44 dp end padding keeps the text clear of the 38 dp progress ring aligned to the top
        // end of the card.
        Row(
            modifier = Modifier.fillMaxWidth().padding(end = 44.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.Top,
        ) {
            Vorschau(objekt, store)
            Column(verticalArrangement = Arrangement.spacedBy(5.dp)) {
                Text(
                    // Wenn das Exposé einen Titel hat → der; sonst die vom Makler
                    // gewählte Bezeichnung
                    text = objekt.expose?.titel?.takeIf { it.isNotEmpty() } ?: objekt.bezeichnung,
                    style = serif(24, FontWeight.SemiBold),
                    lineHeight = 28.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    text = infoZeile,
                    fontSize = 15.sp,
                    color = sekundaerText,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The price sits next to the status badge only when preis is non-null.
                Row(horizontalArrangement = Arrangement.spacedBy(7.dp), verticalAlignment = Alignment.CenterVertically) {
                    StatusBadge(objekt.status)
                    preis?.let {
                        Text(it, fontSize = 12.sp, color = akzentHell, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
        // Fortschritts-Ring rechts oben
        FortschrittRing(
            anteil = fortschritt.anteil,
            groesse = 38.dp,
            modifier = Modifier.align(Alignment.TopEnd),
            farbe = if (fortschritt.istFertig) erledigt else akzent,
        )
    }
}

@Composable
private fun Vorschau(objekt: Objekt, store: ObjekteStore) {
    // Keyed on the first photo's filename, so the preview is reloaded only when the first photo
    // changes, not on every change to the object. No photos means null.
    val vorschau = remember(objekt.fotos.firstOrNull()?.filename) {
        objekt.fotos.firstOrNull()?.let { store.loadPhotoVorschau(it.filename, 256) }
    }
    Box(
        modifier = Modifier.size(84.dp).clip(RoundedCornerShape(Mass.radiusKlein)).background(akzentZart),
        contentAlignment = Alignment.Center,
    ) {
        // A null preview, because there is no photo or nothing was loaded, falls back to a faded
        // camera icon.
        if (vorschau != null) {
            Image(vorschau.asImageBitmap(), contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        } else {
            Icon(Icons.Default.PhotoCamera, contentDescription = null, tint = akzent.copy(alpha = 0.5f), modifier = Modifier.size(24.dp))
        }
    }
}

@Composable
private fun LeerZustand(onAnlegen: () -> Unit) {
    // Remembered so the same dash pattern (20.8 px on, 15.6 px off) is reused on every redraw.
    val strich = remember { PathEffect.dashPathEffect(floatArrayOf(20.8f, 15.6f)) }
    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = 28.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Gestrichelte, antippbare Karte
        Column(
            modifier = Modifier.fillMaxWidth()
                .drawBehind {
                    // Drawn behind the content and across the card's full size, padding included,
                    // so the dashed outline frames the whole tappable area.
                    drawRoundRect(
                        color = akzent.copy(alpha = 0.28f),
                        cornerRadius = CornerRadius(Mass.radiusGross.toPx()),
                        style = Stroke(
                            width = 1.5.dp.toPx(),
                            pathEffect = strich,
                        ),
                    )
                }
                .tippbar(onClick = onAnlegen)
                .padding(vertical = 40.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box(
                modifier = Modifier.size(88.dp)
                    .shadow(8.dp, CircleShape, ambientColor = akzent, spotColor = akzent)
                    .clip(CircleShape).background(akzent),
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.Default.Add, contentDescription = null, tint = aufAkzent, modifier = Modifier.size(44.dp))
            }
            Text("Erstes Objekt anlegen", style = serif(20))
        }
        // Separates the tappable card from the explanatory text below.
        Spacer(Modifier.height(22.dp))
        Column(verticalArrangement = Arrangement.spacedBy(6.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                text = "Vom Foto zum Exposé",
                style = serif(21),
                textAlign = TextAlign.Center,
            )
            Text(
                text = "Fotografieren · Angaben in Tabs ausfüllen · Exposé und Portal-Paket erzeugen. Alles bleibt auf dem Gerät.",
                fontSize = 15.sp,
                color = sekundaerText,
                textAlign = TextAlign.Center,
                lineHeight = 20.sp,
            )
        }
        Spacer(Modifier.height(60.dp)) // schiebt den Inhalt optisch leicht nach oben
    }
}

/** Runder +-Knopf zum Anlegen eines neuen Objekts. */
@Composable
private fun PlusKnopf(modifier: Modifier = Modifier, onClick: () -> Unit) {
    // The caller's modifier comes first, so its alignment and padding place the button before the
    // size is applied. The shadow comes before the clip so it is not cut off by the circle.
    Box(
        modifier = modifier.size(64.dp)
            .shadow(7.dp, CircleShape, ambientColor = akzent, spotColor = akzent)
            .clip(CircleShape).background(akzent)
            .tippbar(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            Icons.Default.Add,
            contentDescription = "Neues Objekt anlegen",
            tint = aufAkzent,
            modifier = Modifier.size(32.dp),
        )
    }
}
