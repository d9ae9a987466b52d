package com.jaldetra.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

val Akzent = Color(0xFFC89B5B)            // der Hauptton
val AkzentHell = Color(0xFFDDB679)
/**
 * Akzent at alpha 0x1A (about 10 % opacity).
 */
val AkzentZart = Color(0x1AC89B5B)
val Warnung = Color(0xFFC93D3D)
val Erledigt = Color(0xFF1A9461)

val Gold = Akzent
val Petrol = Color(0xFF173F43)

// Flaechen
val AufAkzent = Color(0xFF0B1517)         // dunkle Schrift AUF Akzent-Knoepfen
val Flaeche = Color(0xFF122124)
val Hintergrund = Color(0xFF0B1517)
val Feld = Color(0xFF1B2E31)              // Eingabefelder

val Trennlinie = Color(0xFF283D40)
val SekundaerText = Color(0xADFFFFFF)
val TertiaerText = Color(0x73FFFFFF)
val GlasKontur = Color(0x26FFFFFF)        // weisser Glas-Rand
val GlasLicht = Color(0x3DFFFFFF)
val GlasFlaeche = Color(0x14FFFFFF)

/**
 * This is a top-level val calling serif, so it is built when the file's properties first
 * initialise.
 */
val SerifTitleStyle: TextStyle = serif(20, FontWeight.Bold)

private val AppColorScheme = darkColorScheme(
    primary = Akzent,
    onPrimary = AufAkzent,
    secondary = AkzentHell,
    onSecondary = AufAkzent,
    background = Hintergrund,
    onBackground = Color.White,
    surface = Flaeche,
    onSurface = Color.White,
    surfaceVariant = Feld,
    onSurfaceVariant = Color.White,
    outline = Trennlinie,
    error = Warnung,
    onError = Color.White,
)

fun serif(groesse: Int, gewicht: FontWeight = FontWeight.SemiBold, farbe: Color = Color.White): TextStyle = TextStyle(
    color = farbe, fontSize = groesse.sp, fontWeight = gewicht, fontFamily = FontFamily.Serif,
)

/**
 * Non-alphanumeric characters are dropped, so "#173F43" becomes 0xFF173F43. Anything that does not
 * leave exactly six hex digits, including eight-digit alpha forms, falls back to Akzent.
 */
fun farbeAusHex(hex: String): Color {
    val sauber = hex.filter { it.isLetterOrDigit() }
    val wert = if (sauber.length == 6) sauber.toLongOrNull(16) else null
    // The OR forces full opacity whatever the input.
    return if (wert != null) Color(wert or 0xFF000000) else Akzent
}

@Composable
fun JaldeTraTheme(content: @Composable () -> Unit) =
    MaterialTheme(colorScheme = AppColorScheme, content = content)
