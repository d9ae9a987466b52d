/*
 * Labels the switch action in white: a KAUF object offers switching to rent, and any other type
 * offers switching to purchase.
 */
package com.jaldetra.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.jaldetra.app.models.Objekt
import com.jaldetra.app.models.Vermarktungsart

@Composable
fun WizardLeisteVermarktungsText(objekt: Objekt) {
    Text(
        if (objekt.vermarktungsart == Vermarktungsart.KAUF) "Auf Miete umstellen"
        else "Auf Kauf umstellen",
        color = Color.White,
    )
}
