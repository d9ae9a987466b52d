/*
 * Renders one settings card for editing contact details and provider identifiers. Each input field
 * shows the value of a MutableState supplied by the caller, and on every change writes the new
 * text both into that state and into the matching property of the EinstellungenStore. The state
 * drives what is on screen, and the store gets the same string on each keystroke.
 */
package com.jaldetra.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Badge
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.jaldetra.app.services.EinstellungenStore
import com.jaldetra.app.ui.components.GlasTrenner
import com.jaldetra.app.ui.components.LiquidGlassCard

/**
 * Being a private extension on LazyItemScope, it can only be called from this file inside a lazy
 * list item. Each MutableState parameter pairs with the store property of the same name.
 */
@Composable
private fun LazyItemScope.EinstellungenScreenItem(
    maklerName: MutableState<String>,
    einstellungen: EinstellungenStore,
    maklerTelefon: MutableState<String>,
    maklerEmail: MutableState<String>,
    anbieterKuerzel: MutableState<String>,
    anbieternummer: MutableState<String>,
) {
    LiquidGlassCard {
        Column(
            verticalArrangement = Arrangement.spacedBy(15.dp),
            horizontalAlignment = Alignment.Start
        ) {
            AbschnittKopf("Kontaktdaten", Icons.Default.Badge)
            Eingabe(
                titel = "Firma oder Name",
                platzhalter = "Name",
                wert = maklerName.value,
                onWert = {
                    maklerName.value = it
                    einstellungen.maklerName = it
                },
            )
            Eingabe(
                titel = "Telefon",
                platzhalter = "+49 …",
                wert = maklerTelefon.value,
                tastatur = KeyboardType.Phone,
                onWert = {
                    maklerTelefon.value = it
                    einstellungen.maklerTelefon = it
                },
            )
            Eingabe(
                titel = "E-Mail",
                platzhalter = "name@firma.de",
                wert = maklerEmail.value,
                tastatur = KeyboardType.Email,
                onWert = {
                    maklerEmail.value = it
                    einstellungen.maklerEmail = it
                },
            )
            // Separates the three contact fields from the two provider identifier fields below.
            GlasTrenner()
            Eingabe(
                titel = "Anbieter-Kürzel",
                platzhalter = "z. B. IMM",
                wert = anbieterKuerzel.value,
                onWert = {
                    anbieterKuerzel.value = it
                    einstellungen.anbieterKuerzel = it
                },
            )
            Eingabe(
                titel = "Anbieternummer",
                platzhalter = "z. B. 12345",
                wert = anbieternummer.value,
                tastatur = KeyboardType.Number,
                onWert = {
                    anbieternummer.value = it
                    einstellungen.anbieternummer = it
                },
            )
        }
    }
}
