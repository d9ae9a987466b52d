/*
 * Shows the start screen for creating a property object and a full-screen dialog that collects
 * marketing type, address and property type over three steps. NeuesObjektScreen holds a flag that
 * opens NeuesObjektSheet. The sheet keeps its step, marketing type, address and chosen property
 * type in remembered MutableState holders and passes those holders to the click handlers. It
 * reports its result through onAnlegen as a Vermarktungsart, a designation string and an answer
 * map. NeuesObjektScreen builds an Objekt from these, saves it in the store, hides the sheet and
 * passes the new id to onOeffneObjekt. MiniSchritt and WahlKarte only draw the step hints and the
 * selectable cards.
 */
package com.jaldetra.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Apartment
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Domain
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.VpnKey
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.jaldetra.app.models.Objekt
import com.jaldetra.app.models.Objektart
import com.jaldetra.app.models.Vermarktungsart
import com.jaldetra.app.services.ObjekteStore
import com.jaldetra.app.ui.components.AkzentButton
import com.jaldetra.app.ui.components.EditorialPageHeader
import com.jaldetra.app.ui.components.LiquidGlassCard
import com.jaldetra.app.ui.components.petrolHintergrund
import com.jaldetra.app.ui.components.tippbar
import com.jaldetra.app.ui.theme.Mass
import com.jaldetra.app.ui.theme.akzent
import com.jaldetra.app.ui.theme.akzentZart
import com.jaldetra.app.ui.theme.aufAkzent
import com.jaldetra.app.ui.theme.erledigt
import com.jaldetra.app.ui.theme.feld
import com.jaldetra.app.ui.theme.flaeche
import com.jaldetra.app.ui.theme.hintergrund
import com.jaldetra.app.ui.theme.sekundaerText
import com.jaldetra.app.ui.theme.serif

/** Neues Objektprofil anlegen. */
@Composable
fun NeuesObjektScreen(store: ObjekteStore, onOeffneObjekt: (String) -> Unit) {
    // Whether the creation dialog is showing. It starts hidden. Only the bottom button sets it to
    // true, and it is cleared again on cancel or after creation. Because it is held with remember,
    // it survives recomposition but not this screen leaving composition.
    var zeigeAnlegen by remember { mutableStateOf(false) }

    // The outer column fills the screen on the themed background. spacedBy(24.dp) puts fixed gaps
    // between header, card and button, and the weighted spacer below takes whatever height
    // remains.
    Column(
        Modifier.fillMaxSize().petrolHintergrund()
            .padding(horizontal = Mass.seitenRand)
            .padding(top = 30.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp),
    ) {
        EditorialPageHeader(
            titel = "Vom ersten Detail zum Exposé",
            kicker = "NEUES OBJEKT",
            beschreibung = "Verkauf oder Vermietung wählen, Adresse finden und entspannt Frage für Frage weitergehen.",
        )
        // The glass card is informational only: neither the icon row nor the three MiniSchritt
        // entries have click handlers, so nothing inside it changes state.
        LiquidGlassCard {
            Row(
                Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(13.dp),
            ) {
                // The icons in this file pass null as content description, so accessibility
                // services treat them as decoration and announce only the texts.
                Icon(Icons.Default.AutoAwesome, null,
                    Modifier.size(30.dp), tint = akzent)
                Text(
                    "In drei kurzen Schritten zum strukturierten Exposé.",
                    color = Color.White,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            Column(
                Modifier.padding(top = 12.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // The step numbers are passed as ready-made strings, so MiniSchritt draws them as
                // given without counting or formatting.
                MiniSchritt(
                    "1",
                    "Vermarktungsart",
                    Modifier.fillMaxWidth(),
                )
                MiniSchritt(
                    "2",
                    "Mehr Fotos empfohlen",
                    Modifier.fillMaxWidth(),
                )
                MiniSchritt(
                    "3",
                    "Exposé teilen",
                    Modifier.fillMaxWidth(),
                )
            }
        }
        // weight(1f) makes this spacer take all free height in the column, which pins the button
        // to the bottom above the 24.dp bottom padding. On a short screen the spacer can shrink to
        // zero.
        Spacer(Modifier.weight(1f))

        // The button only opens the dialog; no Objekt is built until the sheet calls onAnlegen.
        AkzentButton("Objekt anlegen", symbol = Icons.Default.Add) {
            zeigeAnlegen = true
        }
    }

    // NeuesObjektSheet is composed only while the flag is true. When the flag turns false, the
    // sheet leaves composition and its remembered step, marketing type, address and property type
    // are discarded. Each new opening therefore starts again at step 1 with KAUF preselected.
    if (zeigeAnlegen) {
        // An empty designation becomes "Neues Objekt". Only the exact empty string is replaced; a
        // string of spaces is kept. Answers are copied without empty values, so {"a" to "", "b" to
        // "x"} stores only b. The object is saved before the flag is cleared and before its id is
        // handed to onOeffneObjekt. onAbbrechen only hides the sheet.
        NeuesObjektSheet(
            onAbbrechen = { zeigeAnlegen = false },
            onAnlegen = { art, bezeichnung, antworten ->
                val neu = Objekt(
                    bezeichnung = bezeichnung.ifEmpty { "Neues Objekt" },
                    vermarktungsart = art,
                )
                neu.antworten.putAll(antworten.filterValues { it.isNotEmpty() })
                store.saveObjekt(neu)
                zeigeAnlegen = false
                onOeffneObjekt(neu.id)
            },
        )
    }
}

/**
 * Draws one numbered step hint: a filled accent circle holding the number in aufAkzent colour,
 * above the step title. The caller's modifier is applied only to the outer column, so width
 * settings from the caller never resize the 28.dp circle.
 */
@Composable
private fun MiniSchritt(
    nummer: String,
    titel: String,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // size comes before clip, so the clip and the background form a 28.dp circle, and
        // contentAlignment centres the number in it.
        Box(
            Modifier.size(28.dp).clip(CircleShape).background(akzent),
            contentAlignment = Alignment.Center,
        ) {
            Text(nummer,
                color = aufAkzent,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold)
        }
        Text(
            titel,
            color = Color.White,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

@Composable
fun NeuesObjektSheet(
    onAbbrechen: () -> Unit,
    onAnlegen: (Vermarktungsart, String, Map<String, String>) -> Unit,
) {
    // Each piece of sheet state is created as a MutableState holder and then read through a
    // delegate. The handlers below receive the holders themselves, so they can read or write the
    // state when they are invoked. The delegates give this composable the current values for
    // drawing. The step starts at 1, and the property type starts at null, so no type card is
    // highlighted at first.
    val schrittZustand = remember { mutableStateOf(1) }
    var schritt by schrittZustand
    // KAUF is the default, so the Kaufen card already appears selected on step 1 before any tap.
    val vermarktungsartZustand = remember { mutableStateOf(Vermarktungsart.KAUF) }
    val vermarktungsart by vermarktungsartZustand
    val adresseZustand = remember { mutableStateOf("") }
    val adresse by adresseZustand
    val objektartZustand = remember { mutableStateOf<Objektart?>(null) }
    val gewaehlteObjektart by objektartZustand

    // Any step value other than 1 or 2 falls into the else branch, so step 3 gets the last title
    // and subtitle. The content switch further down uses the same mapping.
    val titel = when (schritt) {
        1 -> "Was möchtest du vermarkten?"
        2 -> "Wo liegt die Immobilie?"
        else -> "Welche Immobilie ist es?"
    }
    val untertitel = when (schritt) {
        1 -> "Wir passen die folgenden Fragen an Kauf oder Miete an."
        2 -> "Straße und Ort eintragen — beides landet direkt im Exposé."
        else -> "Einmal auswählen, dann startet dein Exposé."
    }

    // usePlatformDefaultWidth = false together with fillMaxSize below lets the dialog cover the
    // whole window. A dismiss request, such as the back gesture, calls the same onAbbrechen as the
    // cancel button.
    Dialog(
        onDismissRequest = onAbbrechen,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Column(Modifier.fillMaxSize().background(hintergrund)) {
            Column(
                Modifier.padding(horizontal = 22.dp, vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Header row: cancel sits on the left and the step counter on the right, for
                // example "2 / 3". Two equal weighted spacers centre the title in the space
                // between them.
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    TextButton(onClick = onAbbrechen) { Text("Abbrechen") }
                    Spacer(Modifier.weight(1f))
                    Text(
                        "Neues Exposé",
                        color = Color.White,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Spacer(Modifier.weight(1f))
                    Text(
                        "$schritt / 3",
                        color = sekundaerText,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
                // Progress bar: a 5.dp faint accent track holds a filled bar whose width fraction
                // is schritt / 3f. Step 1 fills about 33 %, step 2 about 67 % and step 3 the full
                // width.
                Box(
                    Modifier.fillMaxWidth()
                        .height(5.dp)
                        .clip(CircleShape)
                        .background(akzent.copy(alpha = 0.12f)),
                ) {
                    Box(
                        Modifier.fillMaxWidth(schritt / 3f)
                            .fillMaxHeight()
                            .clip(CircleShape)
                            .background(akzent),
                    )
                }
            }

            // The content column scrolls vertically, so titles, cards and the button stay
            // reachable when they are taller than the window.
            Column(
                Modifier.fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 22.dp)
                    .padding(top = 28.dp, bottom = 34.dp),
                verticalArrangement = Arrangement.spacedBy(26.dp),
            ) {
                // Zero-padded label built by putting "0" in front of the step, so step 2 gives "02
                // / 03". The padding only comes out right for single-digit steps.
                Text(
                    "0$schritt / 03",
                    color = akzent,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 1.2.sp,
                )
                Text(
                    titel,
                    style = serif(36, FontWeight.Bold),
                    letterSpacing = (-0.8).sp,
                    lineHeight = 42.sp,
                )
                Text(
                    untertitel,
                    color = sekundaerText,
                    fontSize = 20.sp,
                    lineHeight = 26.sp,
                )

                // Step 1 shows the two marketing-type cards, step 2 the address field and the
                // continue button, and any other step the property-type cards.
                when (schritt) {
                    1 -> Column(
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // The onClick values are built during composition from the state holders,
                        // not from the current values. When tapped, they therefore act on the live
                        // state.
                        WahlKarte(
                            titel = "Kaufen",
                            beschreibung = "Für Verkauf und Eigentum",
                            symbol = Icons.Default.VpnKey,
                            gewaehlt = vermarktungsart == Vermarktungsart.KAUF,
                            onClick = SetKaufAndNextStep(vermarktungsartZustand, schrittZustand),
                        )
                        WahlKarte(
                            titel = "Vermieten",
                            beschreibung = "Für Miete und Nachmieter",
                            symbol = Icons.Default.CalendarMonth,
                            gewaehlt = vermarktungsart == Vermarktungsart.MIETE,
                            onClick = SetMieteAndNextStep(vermarktungsartZustand, schrittZustand),
                        )
                    }

                    2 -> Column(
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // Search-style input row. weight(1f) on the Box gives the text field all
                        // the width left after the icon and the spacing.
                        Row(
                            Modifier.fillMaxWidth()
                                .clip(RoundedCornerShape(Mass.radiusMittel))
                                .background(feld)
                                .padding(horizontal = 18.dp, vertical = 17.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                        ) {
                            Icon(Icons.Default.Search, null,
                                Modifier.size(20.dp), tint = akzent)
                            Box(
                                Modifier.weight(1f),
                            ) {
                                // BasicTextField has no built-in placeholder, so the surrounding
                                // Box stacks the hint Text in the same space while the address is
                                // empty. Each edit is passed to SetAdresse, which holds the
                                // address state holder.
                                BasicTextField(
                                    value = adresse,
                                    onValueChange = SetAdresse(adresseZustand),
                                    textStyle = TextStyle(
                                        color = Color.White,
                                        fontSize = 20.sp,
                                    ),
                                    singleLine = true,
                                    cursorBrush = SolidColor(akzent),
                                    modifier = Modifier.fillMaxWidth(),
                                )
                                // The placeholder checks isEmpty, but the confirmation below
                                // checks isNotBlank. For input made only of spaces, the hint
                                // disappears, no confirmation appears, and the button still reads
                                // "Adresse später ergänzen".
                                if (adresse.isEmpty()) {
                                    Text(
                                        "Straße, Ort oder PLZ",
                                        color = sekundaerText
                                            .copy(alpha = 0.6f),
                                        fontSize = 20.sp,
                                    )
                                }
                            }
                        }
                        // The confirmation appears for any non-blank input and shows it without
                        // leading or trailing spaces, so "  Hauptstr. 1 " is displayed as
                        // "Hauptstr. 1". The state itself keeps the spaces.
                        if (adresse.isNotBlank()) {
                            Row(
                                Modifier.padding(top = 4.dp),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement =
                                    Arrangement.spacedBy(8.dp),
                            ) {
                                Icon(Icons.Default.CheckCircle, null,
                                    Modifier.size(18.dp), tint = erledigt)
                                Text(
                                    adresse.trim(),
                                    color = erledigt,
                                    fontSize = 17.sp,
                                    fontWeight = FontWeight.SemiBold,
                                )
                            }
                        }
                        // With a blank address the button skips it; CreateObjekt then uses a
                        // default title.
                        AkzentButton(
                            if (adresse.isBlank())
                                "Adresse später ergänzen" else "Weiter",
                            Modifier.padding(top = 8.dp),
                            onClick = GoToStepThree(schrittZustand),
                        )
                    }

                    else -> Column(
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // The four property types are listed as (type, label, icon) triples and
                        // destructured in forEach. Each card gets an empty description, so
                        // WahlKarte shows only the title. Only the card equal to
                        // gewaehlteObjektart is highlighted, and none is at first. Each card's
                        // handler is built with its own type, the onAnlegen callback and the type,
                        // address and marketing-type holders.
                        listOf(
                            Triple(Objektart.EINFAMILIENHAUS, "Einfamilienhaus", Icons.Default.Home),
                            Triple(Objektart.ETAGENWOHNUNG, "Wohnung", Icons.Default.Apartment),
                            Triple(Objektart.MEHRFAMILIENHAUS, "Mehrfamilienhaus", Icons.Default.Domain),
                            Triple(Objektart.GRUNDSTUECK, "Grundstück", Icons.Default.Map),
                        ).forEach { (art, label, symbol) ->
                            WahlKarte(
                                titel = label,
                                beschreibung = "",
                                symbol = symbol,
                                gewaehlt = gewaehlteObjektart == art,
                                onClick = CreateObjekt(art, onAnlegen, objektartZustand, adresseZustand, vermarktungsartZustand),
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Selectable card used on steps 1 and 3. When gewaehlt is true, the card uses an accent fill, a
 * translucent white icon circle, white tints and a check mark. Otherwise it uses the surface
 * colour, the light accent circle and a chevron. An empty beschreibung leaves out the second text
 * line.
 */
@Composable
private fun WahlKarte(
    titel: String,
    beschreibung: String,
    symbol: ImageVector,
    gewaehlt: Boolean,
    onClick: () -> Unit,
) {
    // clip comes before background so the fill follows the rounded corners, and padding comes last
    // so it only insets the content. heightIn(min = 92.dp) gives cards with and without a
    // description the same minimum height.
    Row(
        Modifier.fillMaxWidth()
            .heightIn(min = 92.dp)
            .clip(RoundedCornerShape(Mass.radiusMittel))
            .background(if (gewaehlt) akzent else flaeche)
            .tippbar(onClick = onClick)
            .padding(18.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Box(
            Modifier.size(52.dp).clip(CircleShape)
                .background(
                    if (gewaehlt) Color.White.copy(alpha = 0.16f)
                    else akzentZart
                ),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                symbol,
                null,
                Modifier.size(24.dp),
                tint = if (gewaehlt) Color.White else akzent,
            )
        }
        Column(
            Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(
                titel,
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
            )
            if (beschreibung.isNotEmpty()) {
                Text(
                    beschreibung,
                    color = if (gewaehlt)
                        Color.White.copy(alpha = 0.82f)
                        else sekundaerText,
                    fontSize = 15.sp,
                )
            }
        }
        // The trailing indicator shows a check mark when the card is selected and a chevron
        // otherwise. Its tint switches with the background: white on the accent fill, secondary
        // text colour on the surface.
        Icon(
            if (gewaehlt) Icons.Default.CheckCircle
                else Icons.Default.ChevronRight,
            null,
            Modifier.size(22.dp),
            tint = if (gewaehlt) Color.White else sekundaerText,
        )
    }
}
