/*
 * Renders the photo step for one Objekt. Two capture tiles store bitmaps from the camera or from
 * the gallery picker through ObjekteStore. Below them comes either a dashed empty state or a
 * three-column grid of previews, followed by the on-device analysis card. Each stored change and
 * each deletion is followed by onAenderung. The local analysieren flag is shared between the start
 * button and the coroutine launched from it.
 */
package com.jaldetra.app.ui.screens

import android.graphics.BitmapFactory
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldetra.app.models.Analyse
import com.jaldetra.app.models.Foto
import com.jaldetra.app.models.Objekt
import com.jaldetra.app.services.ObjekteStore
import com.jaldetra.app.ui.components.AkzentButton
import com.jaldetra.app.ui.components.GlasTrenner
import com.jaldetra.app.ui.components.StillerButton
import com.jaldetra.app.ui.components.karte
import com.jaldetra.app.ui.components.tippbar
import com.jaldetra.app.ui.theme.Mass
import com.jaldetra.app.ui.theme.akzent
import com.jaldetra.app.ui.theme.akzentZart
import com.jaldetra.app.ui.theme.aufAkzent
import com.jaldetra.app.ui.theme.erledigt
import com.jaldetra.app.ui.theme.feld
import com.jaldetra.app.ui.theme.glasFlaeche
import com.jaldetra.app.ui.theme.glasKontur
import com.jaldetra.app.ui.theme.sekundaerText
import com.jaldetra.app.ui.theme.serif
import kotlinx.coroutines.launch

/** Fotos aufnehmen und auf dem Gerät per KI analysieren. */
@Composable
fun FotoSchritt(objekt: Objekt, store: ObjekteStore, onAenderung: () -> Unit) {
    // The context is captured here so the gallery callback can reach its contentResolver.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The MutableState object is kept as well as the delegate. The delegate reads and writes the
    // flag inside this composable, and the object itself is handed to the coroutine. Because it
    // uses remember and not rememberSaveable, the flag starts over as false whenever this
    // composable re-enters composition.
    val analysierenZustand = remember { mutableStateOf(false) }
    var analysieren by analysierenZustand

    // Mehrere Fotos aus der Mediathek/Galerie wählen.
    val mediaPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        uris.forEach { uri ->
            runCatching {
                // runCatching wraps each URI on its own, so an exception while reading one image
                // skips only that image. A null stream or a null decode result (not a decodable
                // image) is also skipped without error.
                context.contentResolver.openInputStream(uri)?.use { stream ->
                    BitmapFactory.decodeStream(stream)?.let { store.addPhotoToObjekt(objekt.id, it) }
                }
            }
        }
        // This runs once after the loop, even when the picker is cancelled and uris is empty, so
        // the caller is notified whether or not anything was stored.
        onAenderung()
    }

    // Ein Foto direkt mit der Kamera aufnehmen.
    val kameraStarten = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bild ->
        bild?.let {
            // TakePicturePreview returns a Bitmap, or null when the user cancels. Only a non-null
            // result is stored and reported, so cancelling triggers no onAenderung.
            store.addPhotoToObjekt(objekt.id, it)
            onAenderung()
        }
    }

    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Column(modifier = Modifier.fillMaxWidth().karte().padding(16.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text("Fotos aufnehmen", style = serif(24, FontWeight.Bold))
                Text(
                    "Fassade, Wohnzimmer, Küche, Bad — je Raum ein Bild reicht.",
                    fontSize = 17.sp, color = sekundaerText, lineHeight = 22.sp
                )
            }
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Both tiles carry weight(1f), so the row is split into two equal halves.
                AufnahmeKachel("Kamera", Icons.Default.PhotoCamera, primary = true, Modifier.weight(1f)) {
                    // TakePicturePreview takes no input, hence the null argument.
                    kameraStarten.launch(null)
                }
                AufnahmeKachel("Mediathek", Icons.Default.PhotoLibrary, primary = false, Modifier.weight(1f)) {
                    // The MIME filter limits the picker to images. Files that still fail to decode
                    // are skipped in the callback above.
                    mediaPicker.launch("image/*")
                }
            }
        }

        // With zero photos only the placeholder is shown and the analysis card is absent, so an
        // analysis can only be started when at least one photo exists.
        if (objekt.fotos.isEmpty()) {
            LeerFlaeche()
        } else {
            FotoGitter(objekt, store, onAenderung)

            Column(modifier = Modifier.fillMaxWidth().karte().padding(16.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    Icon(Icons.Default.AutoAwesome, null, modifier = Modifier.size(22.dp), tint = akzent)
                    Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                        Text("Lokale KI", style = serif(22, FontWeight.Bold))
                        Text(
                            "Erkennt Räume und Merkmale — auf dem Gerät, ohne Upload.",
                            fontSize = 15.sp, color = sekundaerText, lineHeight = 20.sp
                        )
                    }
                }
                // While the flag is true, the progress bar replaces the button, so a second run
                // cannot be started until the flag is reset.
                if (analysieren) {
                    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        LinearProgressIndicator(Modifier.fillMaxWidth(), color = akzent, trackColor = akzent.copy(alpha = 0.15f))
                        Text("Fotos werden analysiert …", fontSize = 12.sp, color = sekundaerText)
                    }
                } else {
                    // Whether an analysis already exists picks both the title and the button
                    // style. The first run gets the prominent AkzentButton, and later runs get the
                    // quieter StillerButton. Both buttons call the same start lambda.
                    val titel = if (objekt.analyse == null) "Fotos analysieren" else "Erneut analysieren"
                    // The flag is set before launching, so the progress bar shows on the next
                    // frame. analysiereUndSpeichern receives the state so it can reset the flag from
                    // the coroutine.
                    val start: () -> Unit = {
                        analysieren = true
                        scope.launch { analysiereUndSpeichern(objekt, store, onAenderung, analysierenZustand) }
                    }
                    if (objekt.analyse == null) {
                        AkzentButton(titel, symbol = Icons.Default.AutoAwesome, onClick = start)
                    } else {
                        StillerButton(titel, symbol = Icons.Default.AutoAwesome, onClick = start)
                    }
                }
                // The previous result stays visible during a new run, because it depends only on
                // objekt.analyse and not on the flag.
                objekt.analyse?.let { AnalyseErgebnis(it) }
            }
        }
    }
}

/** Große Aufnahme-Kachel (Kamera / Mediathek). */
@Composable
private fun AufnahmeKachel(
    titel: String,
    symbol: ImageVector,
    primary: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // The primary tile is filled with the accent colour, and the secondary one uses the glass
    // surface with its own outline colour.
    val feldFarbe = if (primary) akzent else glasFlaeche
    val rand = if (primary) Color.White.copy(alpha = 0.16f) else glasKontur
    Column(
        modifier = modifier.clip(RoundedCornerShape(Mass.radiusKlein)).background(feldFarbe)
            .border(1.dp, rand, RoundedCornerShape(Mass.radiusKlein))
            .tippbar { onClick() }
            .padding(vertical = 18.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Icon and text switch to aufAkzent on the accent fill and stay white on the glass fill.
        Icon(symbol, null, modifier = Modifier.size(24.dp), tint = if (primary) aufAkzent else Color.White)
        Text(titel, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, color = if (primary) aufAkzent else Color.White)
    }
}

@Composable
private fun LeerFlaeche() {
    // remember creates the PathEffect only once. Its intervals alternate drawn and blank segment
    // lengths in pixels.
    val gestrichelt = remember { PathEffect.dashPathEffect(floatArrayOf(18.2f, 13f)) }
    Column(
        modifier = Modifier.fillMaxWidth()
            .drawBehind {
                // drawBehind comes before padding in the modifier chain, so the dashed outline
                // follows the outer bounds while the padding insets only the content.
                drawRoundRect(akzent.copy(alpha = 0.30f), cornerRadius = CornerRadius(Mass.radiusMittel.toPx()),
                    style = Stroke(width = 1.5.dp.toPx(), pathEffect = gestrichelt))
            }
            .padding(horizontal = 20.dp, vertical = 34.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Icon(Icons.Default.PhotoLibrary, null, modifier = Modifier.size(42.dp), tint = akzent.copy(alpha = 0.55f))
        Text("Noch keine Fotos", style = serif(24, FontWeight.Bold))
        Text(
            "Ohne Fotos kann die KI nichts erkennen — und das Exposé bleibt leer.",
            fontSize = 17.sp, color = sekundaerText, lineHeight = 22.sp,
            textAlign = TextAlign.Center
        )
    }
}

@Composable
private fun FotoGitter(objekt: Objekt, store: ObjekteStore, onAenderung: () -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().karte().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // The plural ending is dropped for exactly one photo, giving "1 Foto" versus "4
            // Fotos". Zero never appears here because the grid is only shown with photos.
            Text(
                "${objekt.fotos.size} Foto${if (objekt.fotos.size == 1) "" else "s"}",
                fontSize = 17.sp, fontWeight = FontWeight.SemiBold, color = Color.White, modifier = Modifier.weight(1f)
            )
            Text("Antippen zum Löschen", fontSize = 11.sp, color = sekundaerText)
        }
        // The first photo in the list is marked as the cover. After it is deleted, the next photo
        // takes that label on recomposition.
        val erstesFotoId = objekt.fotos.firstOrNull()?.id
        // Photos are laid out in rows of three. For example, 7 photos give rows of 3, 3 and 1, and
        // the last row is padded with two empty weighted boxes.
        objekt.fotos.chunked(3).forEach { spalten ->
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                for (foto in spalten) {
                    FotoKachel(foto, store, istTitelbild = (foto.id == erstesFotoId), modifier = Modifier.weight(1f)) {
                        // Deletion works on the copy returned by loadObjekte, matched by id,
                        // rather than on the passed objekt. Every photo with the tapped id is
                        // removed, then the objekt is saved and the change reported. If no stored
                        // objekt has that id, nothing is saved and onAenderung is not called. A
                        // tap deletes at once, with no confirmation.
                        store.loadObjekte().find { it.id == objekt.id }?.let { gespeichert ->
                            gespeichert.fotos.removeAll { it.id == foto.id }
                            store.saveObjekt(gespeichert)
                            onAenderung()
                        }
                    }
                }
                // Fehlende Felder mit leeren Kacheln füllen, damit das Raster sauber bleibt.
                repeat(3 - spalten.size) { Box(modifier = Modifier.weight(1f)) }
            }
        }
    }
}

@Composable
private fun FotoKachel(foto: Foto, store: ObjekteStore, istTitelbild: Boolean, modifier: Modifier = Modifier, onLoeschen: () -> Unit) {
    // The preview is loaded once per filename and reloaded only when the filename changes. A null
    // result leaves just the feld background, while the labels are still drawn.
    val bild = remember(foto.filename) { store.loadPhotoVorschau(foto.filename, 320) }
    Box(
        modifier = modifier.height(104.dp)
            .clip(RoundedCornerShape(Mass.radiusKlein))
            .background(feld)
            .tippbar { onLoeschen() }
    ) {
        bild?.let { b ->
            Image(b.asImageBitmap(), null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        }
        Column(
            modifier = Modifier.align(Alignment.BottomStart).padding(5.dp),
            verticalArrangement = Arrangement.spacedBy(3.dp)
        ) {
            // Both labels stack in the bottom-left corner, with Titelbild above the room name. A
            // photo with no raum shows only the cover label, or nothing.
            if (istTitelbild) KachelSchild("Titelbild")
            foto.raum?.let { KachelSchild(it) }
        }
    }
}

/** Kleines dunkles Etikett innerhalb von Foto-Kacheln (Titelbild · Raumname). */
@Composable
private fun KachelSchild(text: String) {
    Box(
        modifier = Modifier.clip(CircleShape).background(Color.Black.copy(alpha = 0.6f))
            .padding(horizontal = 6.dp, vertical = 3.dp)
    ) { Text(text, fontSize = 11.sp, color = Color.White, fontWeight = FontWeight.Bold, maxLines = 1) }
}

/** KI-Ergebnis: erkannte Objektart, Zustand und Merkmale. */
@Composable
private fun AnalyseErgebnis(analyse: Analyse) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        GlasTrenner()
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Default.Verified, null, modifier = Modifier.size(18.dp), tint = erledigt)
            // The recognised type label and the condition are joined into one line with a middle
            // dot.
            Text("Erkannt: ${analyse.objektart.label} · ${analyse.zustand}", fontSize = 15.sp, color = Color.White, fontWeight = FontWeight.SemiBold)
        }
        if (analyse.merkmale.isNotEmpty()) {
            // Only the first 10 features are shown, in rows of three. For example, 10 features
            // give rows of 3, 3, 3 and 1. The chips are not weighted, so a short last row stays
            // narrower.
            analyse.merkmale.take(10).chunked(3).forEach { zeile ->
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    zeile.forEach { tag ->
                        Box(
                            modifier = Modifier.clip(CircleShape).background(akzentZart)
                                .padding(horizontal = 9.dp, vertical = 5.dp)
                        ) { Text(tag, fontSize = 12.sp, color = akzent, maxLines = 1) }
                    }
                }
            }
        }
        // The hint is always shown below the result, even when no features were recognised.
        Text(
            "Die Erkennung ist ein Vorschlag. Was die KI nicht sehen kann, fragen die nächsten Tabs ab.",
            fontSize = 11.sp, color = sekundaerText, lineHeight = 15.sp
        )
    }
}
