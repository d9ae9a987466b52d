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
 * As a LazyItemScope extension, this is callable only inside a lazy list item. The caller owns the
 * state holders, so the fields survive recomposition of this item.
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
            // Each field is controlled. Its displayed value comes from the hoisted MutableState,
            // so skipping that assignment would drop every keystroke. The store receives every
            // intermediate value, including an empty string, with no validation.
            Eingabe(
                label = "Firma oder Name",
                placeholder = "Name",
                value = maklerName.value,
                onValueChange = {
                    maklerName.value = it
                    einstellungen.setMaklerName(it)
                },
            )
            Eingabe(
                label = "Telefon",
                placeholder = "+49 …",
                value = maklerTelefon.value,
                keyboardType = KeyboardType.Phone,
                onValueChange = {
                    maklerTelefon.value = it
                    einstellungen.setMaklerTelefon(it)
                },
            )
            Eingabe(
                label = "E-Mail",
                placeholder = "name@firma.de",
                value = maklerEmail.value,
                keyboardType = KeyboardType.Email,
                onValueChange = {
                    maklerEmail.value = it
                    einstellungen.setMaklerEmail(it)
                },
            )
            GlasTrenner()
            Eingabe(
                label = "Anbieter-Kürzel",
                placeholder = "z. B. IMM",
                value = anbieterKuerzel.value,
                onValueChange = {
                    anbieterKuerzel.value = it
                    einstellungen.setAnbieterKuerzel(it)
                },
            )
            // KeyboardType.Number only picks the soft keyboard and does not filter pasted text, so
            // the value stays a String and keeps leading zeros.
            Eingabe(
                label = "Anbieternummer",
                placeholder = "z. B. 12345",
                value = anbieternummer.value,
                keyboardType = KeyboardType.Number,
                onValueChange = {
                    anbieternummer.value = it
                    einstellungen.setAnbieternummer(it)
                },
            )
        }
    }
}
