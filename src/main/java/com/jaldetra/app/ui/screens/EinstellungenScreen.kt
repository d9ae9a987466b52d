/*
 * A settings screen that edits agent contact data and OpenImmo provider data held in an
 * EinstellungenStore, and shows read-only app details. On first composition each editable value is
 * read from the store into local Compose state. Every edit writes the new text to the store first
 * and then to that state, and the state change recomposes the field. Eingabe and AbschnittKopf
 * build the shared field and section-header look and are internal, so other code in the module can
 * use them. InfoZeile lays out one label-and-value row for the App card.
 */
package com.jaldetra.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CloudUpload
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Person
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
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldetra.app.services.EinstellungenStore
import com.jaldetra.app.ui.components.LiquidGlassCard
import com.jaldetra.app.ui.components.petrolHintergrund
import com.jaldetra.app.ui.theme.Mass
import com.jaldetra.app.ui.theme.akzent
import com.jaldetra.app.ui.theme.akzentHell
import com.jaldetra.app.ui.theme.feld
import com.jaldetra.app.ui.theme.glasKontur
import com.jaldetra.app.ui.theme.sekundaerText
import com.jaldetra.app.ui.theme.serif

@Composable
fun EinstellungenScreen(einstellungen: EinstellungenStore) {
    // remember has no keys, so the store is read only once while this screen stays composed. A
    // value changed in the store by other code will not show here until the screen is composed
    // again.
    var maklerName by remember { mutableStateOf(einstellungen.maklerName) }
    var maklerTelefon by remember { mutableStateOf(einstellungen.maklerTelefon) }
    var maklerEmail by remember { mutableStateOf(einstellungen.maklerEmail) }
    var anbieterKuerzel by remember { mutableStateOf(einstellungen.anbieterKuerzel) }
    var anbieternummer by remember { mutableStateOf(einstellungen.anbieternummer) }

    // The sides use Mass.seitenRand.
    LazyColumn(
        Modifier.fillMaxSize().petrolHintergrund(),
        contentPadding = PaddingValues(
            start = Mass.seitenRand,
            top = 30.dp,
            end = Mass.seitenRand,
            bottom = 34.dp
        ),
        verticalArrangement = Arrangement.spacedBy(18.dp)
    ) {
        // Centered serif heading at 30 sp; it scrolls away with the list because it is an ordinary
        // item.
        item {
            Text(
                "Einstellungen",
                modifier = Modifier.fillMaxWidth(),
                style = serif(30, FontWeight.Bold),
                textAlign = TextAlign.Center
            )
        }
        // Both cards sit in one list item, so they scroll as one block. The inner Column uses the
        // same 18.dp spacing as the list, which keeps the gap between the two cards equal to the
        // gaps between items.
        item {
            Column(verticalArrangement = Arrangement.spacedBy(18.dp)) {
                LiquidGlassCard {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        AbschnittKopf("Kontaktdaten", Icons.Outlined.Person)
                        // Each onWert updates the store before the local state. The store
                        // therefore holds the new text before the recomposition that shows it.
                        Eingabe(
                            "Name",
                            "Vor- und Nachname",
                            maklerName,
                            onWert = {
                                einstellungen.maklerName = it
                                maklerName = it
                            }
                        )
                        // KeyboardType.Phone only picks the soft keyboard layout. Nothing here
                        // checks the text, so any typed or pasted characters are stored as they
                        // are.
                        Eingabe(
                            "Telefon",
                            "+43 ...",
                            maklerTelefon,
                            KeyboardType.Phone,
                            onWert = {
                                einstellungen.maklerTelefon = it
                                maklerTelefon = it
                            }
                        )
                        // The email keyboard likewise does no format check, and an empty or
                        // partial address is saved unchanged.
                        Eingabe(
                            "E-Mail",
                            "name@firma.at",
                            maklerEmail,
                            KeyboardType.Email,
                            onWert = {
                                einstellungen.maklerEmail = it
                                maklerEmail = it
                            }
                        )
                    }
                }
                LiquidGlassCard {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        AbschnittKopf("OpenImmo", Icons.Outlined.CloudUpload)
                        // Only this field's local state changes on edit. The Anbieter row in the
                        // App card reads the store property directly instead.
                        Eingabe(
                            "Anbieterkürzel",
                            "z. B. MAKLER01",
                            anbieterKuerzel,
                            onWert = {
                                einstellungen.anbieterKuerzel = it
                                anbieterKuerzel = it
                            }
                        )
                        // KeyboardType.Number affects the keyboard only, and the value is kept and
                        // stored as a String.
                        Eingabe(
                            "Anbieternummer",
                            "z. B. 12345",
                            anbieternummer,
                            KeyboardType.Number,
                            onWert = {
                                einstellungen.anbieternummer = it
                                anbieternummer = it
                            }
                        )
                        // Explanatory note under the OpenImmo fields, in the smaller secondary
                        // text colour.
                        Text(
                            "Diese Stammdaten werden beim Export als Absender eingetragen.",
                            color = sekundaerText,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                }
            }
        }
        item {
            LiquidGlassCard {
                Column(
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // The version and portal API rows show fixed text, not values read from the
                    // store.
                    AbschnittKopf("App", Icons.Outlined.Info)
                    InfoZeile("Version", "1.0")
                    InfoZeile("Portal-API", "v1.2")
                    // The value is read from the store when this item composes, not from the
                    // anbieterKuerzel state above. For an empty Kürzel the row shows an empty
                    // value at its right end.
                    InfoZeile(
                        titel = "Anbieter",
                        wert = einstellungen.anbieterKuerzel
                    )
                }
            }
        }
        // Footer line in secondary text at 65% alpha, centered below the last card.
        item {
            Text(
                "Informationen zur Anwendung.",
                modifier = Modifier.fillMaxWidth(),
                color = sekundaerText.copy(alpha = 0.65f),
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            )
        }
    }
}

@Composable
internal fun AbschnittKopf(
    titel: String,
    symbol: ImageVector
) {
    // The 10.dp spacing separates the icon circle from the title.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // The 18.dp icon inside the 34.dp circle leaves 8.dp of tinted ring on each side.
        Box(
            Modifier
                .size(34.dp)
                .clip(CircleShape)
                .background(akzent.copy(alpha = 0.14f)),
            contentAlignment = Alignment.Center
        ) {
            // contentDescription is null, so accessibility services skip the icon and the title
            // text carries the meaning.
            Icon(
                symbol,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = akzentHell
            )
        }
        // 23 sp serif, smaller than the 30 sp screen title, so section headers rank below it.
        Text(titel, style = serif(23, FontWeight.Bold))
    }
}

/**
 * The field is stateless as to its text: the caller owns wert and must pass the changed value back
 * in through onWert. If the callback does not update what is passed as wert, typed characters will
 * not appear.
 */
@Composable
internal fun Eingabe(
    titel: String,
    platzhalter: String,
    wert: String,
    tastatur: KeyboardType = KeyboardType.Text,
    onWert: (String) -> Unit
) {
    // Each field tracks its own focus. It switches the border between the accent colour at 75%
    // alpha and glasKontur.
    var imFokus by remember { mutableStateOf(false) }
    Column(
        verticalArrangement = Arrangement.spacedBy(7.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            titel,
            color = sekundaerText,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold
        )
        // The modifiers apply in order: clip and background fill the 52.dp rounded box, the border
        // is drawn on the same 15.dp shape, and the padding comes last. This keeps both the text
        // field and the placeholder 14.dp inside the border.
        Box(
            Modifier
                .fillMaxWidth()
                .height(52.dp)
                .clip(RoundedCornerShape(15.dp))
                .background(feld.copy(alpha = 0.82f))
                .border(
                    1.dp,
                    if (imFokus) akzent.copy(alpha = 0.75f) else glasKontur,
                    RoundedCornerShape(15.dp)
                )
                .padding(horizontal = 14.dp),
            contentAlignment = Alignment.CenterStart
        ) {
            // onValueChange passes every keystroke straight to onWert. singleLine keeps the text
            // on one line inside the 52.dp height.
            BasicTextField(
                value = wert,
                onValueChange = onWert,
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = tastatur),
                textStyle = TextStyle(Color.White, fontSize = 17.sp),
                cursorBrush = SolidColor(akzent),
                modifier = Modifier
                    .fillMaxWidth()
                    .onFocusChanged { imFokus = it.isFocused }
            )
            // Platzhalter nur bei leerem Feld
            if (wert.isEmpty()) {
                // Box stacks its children, so the placeholder is drawn over the text field at
                // CenterStart. Its 17 sp size matches the input text, which puts it where the
                // typed text will start. It disappears with the first character because wert is
                // then no longer empty.
                Text(
                    platzhalter,
                    color = sekundaerText.copy(alpha = 0.55f),
                    fontSize = 17.sp
                )
            }
        }
    }
}

/**
 * Label-and-value row used only in this file.
 */
@Composable
private fun InfoZeile(
    titel: String,
    wert: String
) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives the label all width the value does not need, which pushes the value to
        // the right end of the row.
        Text(
            titel,
            modifier = Modifier.weight(1f),
            color = Color.White,
            fontSize = 17.sp,
            fontWeight = FontWeight.Medium
        )
        // The value uses 15 sp secondary text, a step below the 17 sp label.
        Text(wert, color = sekundaerText, fontSize = 15.sp)
    }
}
