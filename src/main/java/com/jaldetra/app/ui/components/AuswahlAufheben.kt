package com.jaldetra.app.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.jaldetra.app.ui.theme.warnung

/** Zeigt den Text "Auswahl aufheben" in der Warnfarbe. */
@Composable
fun AuswahlAufheben() {
    // The label is a fixed string; only its color comes from the theme.
    Text("Auswahl aufheben", color = warnung)
}
