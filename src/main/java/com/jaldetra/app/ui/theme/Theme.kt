/*
 * Holds the app's fixed colour palette and feeds part of it into a Material 3 dark colour scheme,
 * which JaldeTraTheme applies to its content. It also offers serif, a builder for serif text
 * styles, and farbeAusHex, which turns a hex string into an opaque colour or falls back to akzent.
 */
package com.jaldetra.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

val akzent = Color(0xFFC89B5B)            // der Hauptton
val akzentHell = Color(0xFFDDB679)
val akzentZart = Color(0x1AC89B5B)
val warnung = Color(0xFFC93D3D)
val erledigt = Color(0xFF1A9461)

/**
 * An alias of akzent, so both names always hold the same colour.
 */
val gold = akzent
val petrol = Color(0xFF173F43)

// Flaechen
val aufAkzent = Color(0xFF0B1517)         // dunkle Schrift AUF Akzent-Knoepfen
val flaeche = Color(0xFF122124)
val hintergrund = Color(0xFF0B1517)
val feld = Color(0xFF1B2E31)              // Eingabefelder

val trennlinie = Color(0xFF283D40)
val sekundaerText = Color(0xADFFFFFF)
val tertiaerText = Color(0x73FFFFFF)
val glasKontur = Color(0x26FFFFFF)        // weisser Glas-Rand
val glasLicht = Color(0x3DFFFFFF)
val glasFlaeche = Color(0x14FFFFFF)

val SerifTitleStyle: TextStyle = serif(20, FontWeight.Bold)

/**
 * Roles not passed here keep the darkColorScheme defaults.
 */
private val AppColorScheme = darkColorScheme(
    primary = akzent,
    onPrimary = aufAkzent,
    secondary = akzentHell,
    onSecondary = aufAkzent,
    background = hintergrund,
    onBackground = Color.White,
    surface = flaeche,
    onSurface = Color.White,
    surfaceVariant = feld,
    onSurfaceVariant = Color.White,
    outline = trennlinie,
    error = warnung,
    onError = Color.White,
)

/**
 * Example: serif(20) gives a white SemiBold serif style at 20 sp.
 */
fun serif(groesse: Int, gewicht: FontWeight = FontWeight.SemiBold, farbe: Color = Color.White): TextStyle = TextStyle(
    color = farbe, fontSize = groesse.sp, fontWeight = gewicht, fontFamily = FontFamily.Serif,
)

/**
 * Non-alphanumeric characters are dropped, so "#173F43" becomes 0xFF173F43. Anything that does not
 * leave exactly six hex digits, including eight-digit alpha forms, falls back to akzent.
 */
fun farbeAusHex(hex: String): Color {
    val sauber = hex.filter { it.isLetterOrDigit() }
    // Letters outside a to f survive the filter, so toLongOrNull fails and the result falls back
    // to akzent.
    val wert = if (sauber.length == 6) sauber.toLongOrNull(16) else null
    // Six digits fill only the low 24 bits, and the or adds a fully opaque alpha byte.
    return if (wert != null) Color(wert or 0xFF000000) else akzent
}

/**
 * Only the colour scheme is set here, so typography and shapes stay at the MaterialTheme defaults.
 */
@Composable
fun JaldeTraTheme(content: @Composable () -> Unit) =
    MaterialTheme(colorScheme = AppColorScheme, content = content)
