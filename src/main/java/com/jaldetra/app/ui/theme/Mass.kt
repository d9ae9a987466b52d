package com.jaldetra.app.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Shared dp sizes for corners, margins and button heights.
 */
object Mass {
    val radiusKlein: Dp = 12.dp
    val radiusMittel: Dp = 18.dp
    val radiusGross: Dp = 26.dp

    val seitenRand: Dp = 20.dp           // Seitenrand im Screen
    val aktionsHoehe: Dp = 56.dp         // grosse Hauptschaltflaechen
    val plusKnopfFreiraum: Dp = 96.dp    // Freiraum unten fuer den plus-Knopf
}
