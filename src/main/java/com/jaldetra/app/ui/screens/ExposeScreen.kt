/*
 * Shows and edits the exposé of one object looked up by id in `ObjekteStore`, with a not-found
 * message when the id matches nothing. Without an exposé it shows an empty state that starts
 * generation; with one it shows tab chips, a lazy list with the cover card and the selected tab's
 * content, and an action bar for regenerating and opening the PDF. Generation runs in a coroutine
 * that receives the raw state holders for the busy flag and `saveVersion`. The object lookup is
 * keyed on `saveVersion`, so a new value reloads the object. `TextKarte` keeps typed text locally
 * and reports it to its caller only after a pause.
 */
package com.jaldetra.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import android.content.Context
import android.content.Intent
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldetra.app.models.Objekt
import com.jaldetra.app.services.EinstellungenStore
import com.jaldetra.app.services.ObjekteStore
import com.jaldetra.app.ui.components.AkzentButton
import com.jaldetra.app.ui.components.EditorialPageHeader
import com.jaldetra.app.ui.components.GlasButton
import com.jaldetra.app.ui.components.GlasTrenner
import com.jaldetra.app.ui.components.GlassActionBar
import com.jaldetra.app.ui.components.LiquidGlassCard
import com.jaldetra.app.ui.components.StillerButton
import com.jaldetra.app.ui.components.karte
import com.jaldetra.app.ui.components.petrolHintergrund
import com.jaldetra.app.ui.components.tippbar
import com.jaldetra.app.ui.theme.Mass
import com.jaldetra.app.ui.theme.akzent
import com.jaldetra.app.ui.theme.akzentHell
import com.jaldetra.app.ui.theme.aufAkzent
import com.jaldetra.app.ui.theme.erledigt
import com.jaldetra.app.ui.theme.feld
import com.jaldetra.app.ui.theme.flaeche
import com.jaldetra.app.ui.theme.glasFlaeche
import com.jaldetra.app.ui.theme.glasKontur
import com.jaldetra.app.ui.theme.hintergrund
import com.jaldetra.app.ui.theme.petrol
import com.jaldetra.app.ui.theme.sekundaerText
import com.jaldetra.app.ui.theme.serif
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun ExposeScreen(
    objektId: String,
    store: ObjekteStore,
    einstellungen: EinstellungenStore,
    onBack: () -> Unit
) {
    // The context feeds both the PDF click handler and the share intent in `ExposeSocial`.
    val context = LocalContext.current
    // The scope belongs to this composition, so a generation launched from `generiere` is
    // cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    // `saveVersion` erzwingt das Neuladen des Objekts aus dem Store.
    val saveVersionZustand = remember { mutableStateOf(0) }
    // Reading the value through the delegate makes this composable recompose when it changes, and
    // the new value then invalidates the `remember` key below.
    val saveVersion by saveVersionZustand
    // The holder is kept as its own value, not only as a delegate, so `exposeGenerieren` can be
    // handed the state object and write to it from the coroutine; `generieren` reads and writes
    // the same state.
    val generierenZustand = remember { mutableStateOf(false) }
    var generieren by generierenZustand
    // Plain `remember` with no key: the selected tab stays put when the object is reloaded after
    // `saveVersion` changes.
    var bereich by remember { mutableStateOf(ExposeBereich.TEXTE) }

    // Objekt aus dem Store holen; ohne Objekt nur ein Hinweis.
    val objekt = remember(objektId, saveVersion) {
        // Each key change reads the whole object list again. An unknown id gives null; if ids
        // repeat, the first match wins. For example, `saveVersion` going from 0 to 1 reruns this
        // lookup for the same id.
        store.loadObjekte().firstOrNull { it.id == objektId }
    }
    // All `remember` calls come before this early return, so the order of state calls does not
    // depend on whether the object exists.
    if (objekt == null) {
        Box(Modifier.fillMaxSize().petrolHintergrund(), contentAlignment = Alignment.Center) {
            Text("Objekt nicht gefunden", style = serif(24, FontWeight.Bold))
        }
        return
    }

    // Startet die Erzeugung des Exposés im Hintergrund.
    fun generiere() {
        // The flag is set synchronously, before the coroutine starts, so the next frame already
        // shows the spinner and the refresh guard in the action bar ignores further taps.
        generieren = true
        scope.launch {
            // `objekt` is the instance captured in this composition, not a fresh read from the
            // store.
            exposeGenerieren(objekt, store, objektId, generierenZustand, saveVersionZustand)
        }
    }

    Column(Modifier.fillMaxSize().petrolHintergrund()) {
        // The header action appears only once an exposé exists; otherwise `KopfLeiste` reserves
        // the same width with a spacer.
        KopfLeiste(
            titel = "Exposé",
            onBack = onBack,
            aktion = if (objekt.expose != null) {
                {
                    // `ExposePdfAction` returns the click handler itself, and it is built again on
                    // every recomposition.
                    IconButton(onClick = ExposePdfAction(context, objekt, store, einstellungen)) {
                        pdfIcon()
                    }
                }
            } else null
        )

        // Noch kein Exposé: Leerzustand mit Erstellen-Button.
        if (objekt.expose == null) {
            // The empty state decides between spinner and button from `generieren`; the click only
            // starts `generiere`.
            LeererZustand(generieren = generieren, onErstellen = { generiere() })
        } else {
            // Reiter, wenn das Exposé vorliegt.
            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Chips are produced by index, so their order is the declaration order of
                // `ExposeBereich`.
                items(ExposeBereich.values().size) { index ->
                    val b = ExposeBereich.values()[index]
                    // A tap only changes `bereich`, which recomposes the `when` in the list below
                    // and swaps its second item.
                    BereichChip(bereich = b, aktiv = bereich == b, onClick = { bereich = b })
                }
            }

            GlasTrenner()

            // `weight(1f)` gives the list whatever height is left between the chip row and the
            // action bar.
            LazyColumn(
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(start = Mass.seitenRand, top = 16.dp, end = Mass.seitenRand, bottom = 28.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                // The cover card is the first item on every tab.
                item { CoverKarte(objekt = objekt, store = store) }

                when (bereich) {
                    ExposeBereich.TEXTE -> item {
                        // `ExposeFormItem` returns a function of the item scope, and `this` hands
                        // it the current `LazyItemScope`.
                        ExposeFormItem(objekt = objekt, store = store)(this)
                    }
                    ExposeBereich.HIGHLIGHTS -> item {
                        ExposeHighlights(objekt = objekt)
                    }
                    ExposeBereich.SOCIAL -> item {
                        ExposeSocial(objekt = objekt, context = context)
                    }
                }
            }

            GlassActionBar {
                GlasButton(
                    modifier = Modifier.width(52.dp),
                    symbol = Icons.Default.Refresh,
                    breiteFuellen = false,
                    onClick = { if (!generieren) generiere() }
                )
                Box(Modifier.weight(1f)) {
                    // This button is enabled only when the object has at least one photo; it uses
                    // the same handler as the header icon.
                    AkzentButton(
                        text = "PDF ansehen",
                        symbol = Icons.Default.PictureAsPdf,
                        aktiv = objekt.fotos.isNotEmpty(),
                        onClick = ExposePdfAction(context, objekt, store, einstellungen)
                    )
                }
            }
        }
    }
}

/**
 * The two weighted spacers centre the title. When there is no action, the 48 dp spacer takes the
 * place of an icon button, so the title stays centred.
 */
@Composable
fun KopfLeiste(titel: String, onBack: () -> Unit, aktion: (@Composable () -> Unit)? = null) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 6.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        IconButton(onClick = onBack) { backIcon() }
        Spacer(Modifier.weight(1f))
        Text(titel, fontSize = 17.sp, fontWeight = FontWeight.SemiBold, color = Color.White)
        Spacer(Modifier.weight(1f))
        if (aktion != null) aktion() else Spacer(Modifier.width(48.dp))
    }
}

/**
 * Takes no state of its own: `generieren` decides between the progress row and the create button,
 * and `onErstellen` comes from the caller.
 */
@Composable
private fun LeererZustand(generieren: Boolean, onErstellen: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = Mass.seitenRand).padding(top = 28.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp), horizontalAlignment = Alignment.Start
    ) {
        EditorialPageHeader(
            kicker = "KI-ENTWURF",
            titel = "Dein Exposé entsteht hier",
            beschreibung = "Aus Fotos und Angaben entsteht ein vollständiger Entwurf, den du anschließend frei bearbeiten kannst."
        )
        LiquidGlassCard {
            Column(
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Icon(Icons.Default.AutoAwesome, contentDescription = null,
                    tint = akzentHell, modifier = Modifier.size(32.dp))
                Text(
                    text = "Titel, Beschreibung, Ausstattung und Lage",
                    style = serif(23, FontWeight.Bold),
                    lineHeight = 28.sp
                )
                Text(
                    "Die lokale Verarbeitung bereitet alle Bereiche vor. Deine Daten bleiben auf dem Gerät.",
                    fontSize = 17.sp, lineHeight = 22.sp,
                    color = sekundaerText
                )
                if (generieren) {
                    Row(verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        CircularProgressIndicator(color = akzent, modifier = Modifier.size(20.dp))
                        Text("Exposé wird geschrieben …", fontSize = 15.sp,
                            color = sekundaerText)
                    }
                } else {
                    AkzentButton(
                        text = "Exposé erstellen",
                        symbol = Icons.Default.AutoAwesome,
                        onClick = onErstellen
                    )
                }
            }
        }
    }
}

/**
 * An active chip gets a solid accent fill; an inactive one gets the glass surface plus an outline.
 * The clip comes first so both fills get rounded corners.
 */
@Composable
internal fun BereichChip(bereich: ExposeBereich, aktiv: Boolean, onClick: () -> Unit) {
    // Tab-Chips (Reiterleiste des Editorials).
    val modifier = Modifier
        .clip(RoundedCornerShape(50))
        .then(
            if (aktiv) Modifier.background(akzent)
            else Modifier.background(glasFlaeche).border(1.dp, glasKontur, RoundedCornerShape(50))
        )
        .tippbar(onClick = onClick)
    // The padding is added after `tippbar`, so the padded area belongs to the tap target too.
    Row(
        modifier = modifier.padding(horizontal = 14.dp, vertical = 9.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Icon(bereich.symbol, contentDescription = null,
            tint = if (aktiv) aufAkzent else Color.White.copy(alpha = 0.86f),
            modifier = Modifier.size(16.dp))
        Text(bereich.titel, fontSize = 15.sp,
            fontWeight = if (aktiv) FontWeight.Bold else FontWeight.Medium,
            color = if (aktiv) aufAkzent else Color.White.copy(alpha = 0.86f))
    }
}

// `CoverKarte` — Titelbild mit erstem Foto und großer Serifenschrift
@Composable
internal fun CoverKarte(objekt: Objekt, store: ObjekteStore) {
    // Das erste Foto wird nur in Vorschaugröße geladen.
    val vorschau = remember(objekt.fotos.firstOrNull()?.filename) {
        // Keyed on the first photo's filename, so the preview loads again only when that photo
        // changes. With no photos the result is null.
        objekt.fotos.firstOrNull()?.let { store.loadPhotoVorschau(it.filename, 1024) }
    }
    val expose = objekt.expose
    Box(
        modifier = Modifier
            .fillMaxWidth().height(240.dp)
            .clip(RoundedCornerShape(Mass.radiusGross))
            .border(1.dp, glasKontur, RoundedCornerShape(Mass.radiusGross)),
        contentAlignment = Alignment.TopStart
    ) {
        // The gradient with a house icon is the fallback when there is no preview, whether there
        // are no photos or the load returned null.
        vorschau?.let { bmp ->
            Image(bitmap = bmp.asImageBitmap(), null,
                contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
        } ?: Box(Modifier.fillMaxSize()
            .background(Brush.linearGradient(listOf(petrol, flaeche))),
            contentAlignment = Alignment.Center) {
            Icon(Icons.Default.Home, contentDescription = null,
                tint = akzent.copy(alpha = 0.36f), modifier = Modifier.size(48.dp))
        }
        // Verlauf nach unten, damit der Text lesbar bleibt.
        Box(Modifier.fillMaxSize().background(
            Brush.verticalGradient(listOf(Color.Transparent, hintergrund.copy(alpha = 0.9f)))
        ))
        Column(
            modifier = Modifier.align(Alignment.BottomStart).padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The object type label is shown in upper case as a small kicker line above the title.
            Text(objekt.effektiveObjektart.label.uppercase(),
                fontSize = 12.sp, fontWeight = FontWeight.Bold, color = akzentHell,
                letterSpacing = 1.4.sp)
            // The exposé title is used when it is non-empty; a null or empty title falls back to
            // `bezeichnung`. For example, a title of "" shows `bezeichnung`.
            Text(expose?.titel?.takeIf { it.isNotEmpty() } ?: objekt.bezeichnung,
                style = serif(27, FontWeight.Bold), lineHeight = 32.sp, maxLines = 3)
            // Missing keys are dropped before joining, so only "ort" gives just the place, and
            // neither key gives an empty line.
            val adresse = listOfNotNull(
                objekt.antworten["plz"],
                objekt.antworten["ort"]
            ).joinToString(" ")
            Text(adresse, fontSize = 15.sp,
                color = sekundaerText)
        }
    }
}

// MARK: - Textkarte (für mehrere Felder wiederverwendbar)
// Karte mit Titel, optionalem Hinweis und Textfeld; Änderungen gehen
// entprellt an `onWert`.
@Composable
internal fun TextKarte(
    titel: String,
    hinweis: String?,
    wert: String,
    hoehe: Dp,
    onWert: (String) -> Unit
) {
    // Lokaler Zustand; weitergegeben wird erst 400 ms nach der letzten Eingabe.
    var text by remember(titel, wert) { mutableStateOf(wert) }
    // The effect is keyed on `text`, so each keystroke cancels the pending delay and starts it
    // again. Typing "a" and then "b" within 400 ms sends only "ab". Nothing is sent if the text
    // matches `wert` again. Because `remember` is keyed on `titel` and `wert`, a new `wert` from
    // the caller replaces the local text.
    LaunchedEffect(text) {
        if (text != wert) {
            delay(400)
            onWert(text)
        }
    }
    Column(
        modifier = Modifier.fillMaxWidth()
            .karte().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(titel, style = serif(22, FontWeight.Bold))
        hinweis?.let {
            Text(it, fontSize = 12.sp,
                color = sekundaerText)
        }
        Box(
            modifier = Modifier
                .fillMaxWidth().heightIn(min = hoehe)
                .clip(RoundedCornerShape(Mass.radiusKlein))
                .background(feld)
                .padding(8.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Typing changes only the local state; the effect above forwards it.
            BasicTextField(
                value = text,
                onValueChange = { neuTextValue -> text = neuTextValue },
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(color = Color.White, fontSize = 15.sp,
                    lineHeight = 20.sp),
                cursorBrush = SolidColor(akzent)
            )
        }
    }
}

/**
 * Shared icon helpers keep the content descriptions in one place for the header and the PDF
 * action.
 */
@Composable
private fun backIcon() = Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Zurück", tint = Color.White)

@Composable
private fun pdfIcon() = Icon(Icons.Default.PictureAsPdf, contentDescription = "PDF erzeugen", tint = akzent)

/** Die Highlights des Exposés als Liste mit Haken. */
@Composable
private fun ExposeHighlights(objekt: Objekt) {
    Column(
        modifier = Modifier.fillMaxWidth().karte().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Text("Highlights", style = serif(22, FontWeight.Bold))
        // A missing exposé or a null highlight list gives a card with only its heading.
        objekt.expose?.highlights.orEmpty().forEach { highlight ->
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Icon(Icons.Default.CheckCircle, contentDescription = null, tint = erledigt, modifier = Modifier.size(18.dp))
                Text(highlight, color = Color.White, fontSize = 15.sp)
            }
        }
    }
}

/** Der Social-Media-Teaser mit Teilen-Knopf. */
@Composable
private fun ExposeSocial(objekt: Objekt, context: Context) {
    // A missing teaser becomes an empty string, so both the text and the shared extra are empty
    // rather than null.
    val teaser = objekt.expose?.socialTeaser.orEmpty()
    Column(
        modifier = Modifier.fillMaxWidth().karte().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text("Social-Media-Teaser", style = serif(22, FontWeight.Bold))
        Text(teaser, color = Color.White, fontSize = 15.sp, lineHeight = 21.sp)
        StillerButton("Teaser teilen", symbol = Icons.Default.Share) {
            // A plain-text `ACTION_SEND` carries the teaser as `EXTRA_TEXT`.
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, teaser)
            }
            // The chooser makes the system show an app picker on each share, titled like the
            // button.
            context.startActivity(Intent.createChooser(intent, "Teaser teilen"))
        }
    }
}
