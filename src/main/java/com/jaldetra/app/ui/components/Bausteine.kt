/*
 * Reusable Compose building blocks for a dark glass look: surface modifiers, buttons, a page
 * header, a metric tile, a status row, an action bar, a filter chip and a divider. Most surfaces
 * follow one modifier order: optional shadow, then clip to the shape, then fill, then a 1 dp
 * border, with padding last so content sits inside the outline. Press feedback comes from a
 * remembered MutableInteractionSource that the clickable writes to and pressScale reads. Ripple
 * indication is switched off, so the scale animation is the only visual response. There is no
 * shared state beyond each element's own remembered source, and all colours and sizes come from
 * the theme.
 */
package com.jaldetra.app.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldetra.app.ui.theme.Mass
import com.jaldetra.app.ui.theme.akzent
import com.jaldetra.app.ui.theme.akzentHell
import com.jaldetra.app.ui.theme.aufAkzent
import com.jaldetra.app.ui.theme.erledigt
import com.jaldetra.app.ui.theme.flaeche
import com.jaldetra.app.ui.theme.glasFlaeche
import com.jaldetra.app.ui.theme.glasKontur
import com.jaldetra.app.ui.theme.glasLicht
import com.jaldetra.app.ui.theme.hintergrund
import com.jaldetra.app.ui.theme.sekundaerText
import com.jaldetra.app.ui.theme.serif
import com.jaldetra.app.ui.theme.warnung

/**
 * Ruhige Fläche für Inhaltsblöcke: Schatten, Glasfläche und Verlaufskontur, ohne Blur.
 */
fun Modifier.karte(radius: Dp = Mass.radiusMittel, schattenRadius: Dp = 18.dp): Modifier =
    this.shadow(
        schattenRadius / 2,
        RoundedCornerShape(radius),
        ambientColor = hintergrund,
        spotColor = hintergrund,
    )
        .clip(RoundedCornerShape(radius))
        .background(glasFlaeche)
        .border(1.dp, konturVerlauf(), RoundedCornerShape(radius))

/** Liquid-Glass-Karte ohne Backdrop-Blur. */
@Composable
fun LiquidGlassCard(
    modifier: Modifier = Modifier,
    radius: Dp = 24.dp,
    polster: Dp = 18.dp,
    inhalt: @Composable ColumnScope.() -> Unit,
) {
    // The caller's modifier comes first, so fillMaxWidth always applies on top of it. The shadow
    // sits before clip so it is drawn outside the clipped shape. The border uses a slightly
    // stronger dark end (0.07 alpha) than konturVerlauf's default, and the padding comes last, so
    // polster is inset inside the border.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .shadow(
                elevation = 10.dp,
                shape = RoundedCornerShape(radius),
                ambientColor = hintergrund,
                spotColor = hintergrund,
            )
            .clip(RoundedCornerShape(radius))
            .background(glasFlaeche)
            .border(1.dp, konturVerlauf(glasLicht, glasKontur.copy(alpha = 0.07f)), RoundedCornerShape(radius))
            .padding(polster),
        content = inhalt,
    )
}

/** Ruhiger Seitenhintergrund. */
fun Modifier.petrolHintergrund(): Modifier = this.background(hintergrund)

/** Unaufdringliches Druckfeedback. */
@Composable
fun Modifier.pressScale(interactionSource: MutableInteractionSource, faktor: Float = 0.97f): Modifier {
    // Becomes true while the interaction source reports an active press, so this works only if the
    // same source is passed to the clickable.
    val pressed by interactionSource.collectIsPressedAsState()
    // Animates between 1 and faktor over 150 ms; with the default 0.97 a pressed element shrinks
    // by 3 % and springs back on release.
    val scale by animateFloatAsState(
        targetValue = if (pressed) faktor else 1f,
        animationSpec = tween(durationMillis = 150),
        label = "pressScale",
    )
    // Scale only changes drawing, not layout, so neighbouring elements do not move while the
    // element shrinks.
    return this.scale(scale)
}

/**
 * Makes any element tappable with the same press scale as the buttons, but without a ripple; aktiv
 * = false turns off the click handler.
 */
@Composable
fun Modifier.tippbar(aktiv: Boolean = true, onClick: () -> Unit): Modifier {
    // Remembered so the source survives recomposition; a new source on each pass would lose the
    // pressed state between pressScale and clickable.
    val quelle = remember { MutableInteractionSource() }
    // pressScale comes before clickable in the chain, so the whole clickable area is scaled
    // together.
    return this
        .pressScale(quelle)
        .clickable(
            interactionSource = quelle,
            indication = null,
            enabled = aktiv,
            onClick = onClick,
        )
}

/** Primäre Aktion mit Akzentfläche und optionalem Symbol. */
@Composable
fun AkzentButton(
    text: String,
    modifier: Modifier = Modifier,
    symbol: ImageVector? = null,
    symbolHinten: Boolean = false,
    aktiv: Boolean = true,
    onClick: () -> Unit,
) {
    // Shared by pressScale and clickable below; because clickable receives enabled = aktiv, a
    // disabled button takes no clicks.
    val quelle = remember { MutableInteractionSource() }
    // Height is set by heightIn before padding, so Mass.aktionsHoehe is a minimum for the whole
    // button, padding included.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .pressScale(quelle)
            .then(
                if (aktiv) {
                    // The coloured shadow is applied only when the button is active, which makes
                    // the disabled state look flat.
                    Modifier.shadow(
                        elevation = 9.dp,
                        shape = RoundedCornerShape(Mass.radiusMittel),
                        ambientColor = akzent,
                        spotColor = akzent,
                    )
                } else {
                    // The empty Modifier keeps the chain intact when no shadow is needed.
                    Modifier
                },
            )
            .clip(RoundedCornerShape(Mass.radiusMittel))
            .background(if (aktiv) akzent else Color.White.copy(alpha = 0.22f))
            .background(
                Brush.verticalGradient(
                    listOf(
                        Color.White.copy(alpha = 0.18f),
                        Color.Transparent,
                        Color.Black.copy(alpha = 0.10f),
                    ),
                ),
            )
            .border(1.dp, Color.White.copy(alpha = 0.18f), RoundedCornerShape(Mass.radiusMittel))
            .clickable(
                interactionSource = quelle,
                indication = null,
                enabled = aktiv,
                onClick = onClick,
            )
            .heightIn(min = Mass.aktionsHoehe)
            .padding(horizontal = 16.dp, vertical = 15.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // symbolHinten decides whether the icon sits before or after the label. Exactly one of the
        // two branches can run, so at most one icon is drawn.
        if (symbol != null && !symbolHinten) {
            Icon(symbol, contentDescription = null, modifier = Modifier.size(19.dp), tint = aufAkzent)
            Spacer(Modifier.width(8.dp))
        }
        Text(
            text = text,
            color = aufAkzent,
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
        )
        // Mirror of the leading case: the spacer goes first so the 8 dp gap stays between the text
        // and the icon.
        if (symbol != null && symbolHinten) {
            Spacer(Modifier.width(8.dp))
            Icon(symbol, contentDescription = null, modifier = Modifier.size(19.dp), tint = aufAkzent)
        }
    }
}

/** Sekundäre Aktion: klare Kontur statt zweiter Vollfläche. */
@Composable
fun StillerButton(
    text: String,
    modifier: Modifier = Modifier,
    symbol: ImageVector? = null,
    onClick: () -> Unit,
) {
    // Same press handling as AkzentButton, but without an aktiv flag, so this button is always
    // clickable.
    val quelle = remember { MutableInteractionSource() }
    Row(
        modifier = modifier
            .fillMaxWidth()
            .pressScale(quelle)
            .clip(RoundedCornerShape(Mass.radiusMittel))
            .background(glasFlaeche)
            .border(1.dp, glasKontur, RoundedCornerShape(Mass.radiusMittel))
            .clickable(
                interactionSource = quelle,
                indication = null,
                onClick = onClick,
            )
            .heightIn(min = Mass.aktionsHoehe)
            .padding(horizontal = 16.dp, vertical = 15.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With no symbol, only the label is shown and no gap is added.
        symbol?.let {
            Icon(it, contentDescription = null, modifier = Modifier.size(19.dp), tint = akzent)
            Spacer(Modifier.width(8.dp))
        }
        Text(
            text = text,
            color = akzent,
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/** Glas-Button mit optionalem Text und Symbol. */
@Composable
fun GlasButton(
    text: String? = null,
    modifier: Modifier = Modifier,
    symbol: ImageVector? = null,
    breiteFuellen: Boolean = true,
    onClick: () -> Unit,
) {
    // GlasButton can show an icon, text or both. When breiteFuellen is false, the row wraps its
    // content but keeps at least 44 by 50 dp through defaultMinSize.
    val quelle = remember { MutableInteractionSource() }
    // The fill-width choice is made first, so it applies before the press scale and clip, like in
    // the other buttons.
    Row(
        modifier = modifier
            .then(if (breiteFuellen) Modifier.fillMaxWidth() else Modifier)
            .pressScale(quelle)
            .clip(RoundedCornerShape(17.dp))
            .background(glasFlaeche)
            .border(1.dp, glasKontur, RoundedCornerShape(17.dp))
            .clickable(
                interactionSource = quelle,
                indication = null,
                onClick = onClick,
            )
            .defaultMinSize(minWidth = 44.dp, minHeight = 50.dp)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The text doubles as the icon's content description. With no text, the icon has a null
        // description.
        symbol?.let {
            Icon(it, contentDescription = text, modifier = Modifier.size(19.dp), tint = Color.White)
            // The gap is added only when a label follows; an icon-only button stays centred with
            // no trailing space.
            if (text != null) Spacer(Modifier.width(8.dp))
        }
        // If both text and symbol are null, the row is empty but still keeps its minimum size and
        // stays clickable.
        text?.let {
            Text(
                text = it,
                color = Color.White,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

/**
 * Page title block with an optional small line above it and an optional description below. Spacing
 * of 9 dp applies only between the children that are actually shown.
 */
@Composable
fun EditorialPageHeader(
    titel: String,
    modifier: Modifier = Modifier,
    kicker: String? = null,
    beschreibung: String? = null,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(9.dp),
    ) {
        // Null and empty strings are skipped; a blank string of spaces is still shown.
        if (!kicker.isNullOrEmpty()) {
            Text(
                text = kicker.uppercase(),
                color = akzentHell,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 1.7.sp,
            )
        }
        // The title is always shown, in the serif style at 36 with slightly tightened letter
        // spacing.
        Text(
            text = titel,
            style = serif(36, FontWeight.Bold),
            letterSpacing = (-0.7).sp,
        )
        // takeIf filters out an empty description, so null and empty behave the same.
        beschreibung?.takeIf { it.isNotEmpty() }?.let {
            Text(
                text = it,
                color = sekundaerText,
                fontSize = 18.sp,
                lineHeight = 25.sp,
            )
        }
    }
}

/**
 * Compact tile showing an icon in a tinted circle, a value and a caption, with a minimum height of
 * 112 dp.
 */
@Composable
fun MetricTile(
    symbol: ImageVector,
    titel: String,
    wert: String,
    modifier: Modifier = Modifier,
) {
    // Unlike the buttons, this tile has no shadow and no click handling.
    Column(
        modifier = modifier
            .heightIn(min = 112.dp)
            .clip(RoundedCornerShape(19.dp))
            .background(glasFlaeche)
            .border(1.dp, glasKontur, RoundedCornerShape(19.dp))
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Box(
            modifier = Modifier
                .size(34.dp)
                .clip(CircleShape)
                .background(akzent.copy(alpha = 0.14f)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(symbol, contentDescription = null, modifier = Modifier.size(17.dp), tint = akzentHell)
        }
        // The value comes before the caption, and both are limited to one line, so longer text is
        // cut off rather than wrapped.
        Text(
            text = wert,
            color = Color.White,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
        )
        Text(
            text = titel,
            color = sekundaerText,
            fontSize = 12.sp,
            maxLines = 1,
        )
    }
}

/**
 * Inline notice row; art picks the colour and icon, and the background is the same colour at 10 %
 * alpha.
 */
@Composable
fun InlineStatus(
    text: String,
    modifier: Modifier = Modifier,
    art: StatusArt = StatusArt.INFO,
) {
    // Both when expressions have no else branch, so a new StatusArt constant must be handled in
    // each before the code compiles.
    val farbe = when (art) {
        StatusArt.INFO -> akzentHell
        StatusArt.ERFOLG -> erledigt
        StatusArt.WARNUNG -> warnung
    }
    val symbol = when (art) {
        StatusArt.INFO -> Icons.Default.Info
        StatusArt.ERFOLG -> Icons.Default.CheckCircle
        StatusArt.WARNUNG -> Icons.Default.Warning
    }
    // Top alignment keeps the icon beside the first line when the text wraps over several lines.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(15.dp))
            .background(farbe.copy(alpha = 0.10f))
            .padding(13.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Icon(symbol, contentDescription = null, modifier = Modifier.size(20.dp), tint = farbe)
        Text(
            text = text,
            color = Color.White.copy(alpha = 0.82f),
            fontSize = 15.sp,
            lineHeight = 20.sp,
        )
    }
}

/**
 * Bottom action area: a 1 dp contour line, then a row of actions spaced 12 dp apart.
 */
@Composable
fun GlassActionBar(
    modifier: Modifier = Modifier,
    inhalt: @Composable RowScope.() -> Unit,
) {
    // The caller's modifier applies to the outer column, so the line and the row always move
    // together.
    Column(modifier = modifier.fillMaxWidth()) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(glasKontur),
        )
        // The background is 94 % opaque, so content underneath shows through only slightly;
        // horizontal padding uses the page margin so the actions line up with page content.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(flaeche.copy(alpha = 0.94f))
                .padding(start = Mass.seitenRand, top = 12.dp, end = Mass.seitenRand, bottom = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            content = inhalt,
        )
    }
}

/**
 * Pill-shaped chip: filled with the accent colour when selected, outlined in 30 % accent when not.
 */
@Composable
fun FilterChipItem(
    titel: String,
    gewaehlt: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // tippbar sits after clip, background and border but before padding, so the whole pill,
    // padding included, is tappable and scales on press.
    Box(
        modifier = modifier
            .clip(CircleShape)
            .background(if (gewaehlt) akzent else Color.Transparent)
            .border(1.dp, if (gewaehlt) Color.Transparent else akzent.copy(alpha = 0.30f), CircleShape)
            .tippbar(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp),
    ) {
        Text(
            text = titel,
            color = if (gewaehlt) aufAkzent else akzent,
            fontSize = 15.sp,
            fontWeight = if (gewaehlt) FontWeight.SemiBold else FontWeight.Medium,
        )
    }
}

/**
 * Same 1 dp contour line as the top edge of GlassActionBar, for use inside content.
 */
@Composable
fun GlasTrenner(modifier: Modifier = Modifier) {
    Box(modifier = modifier.fillMaxWidth().height(1.dp).background(glasKontur))
}

/**
 * Two-colour gradient for borders; Brush.linearGradient with default start and end runs from the
 * top-left to the bottom-right corner, so the light edge is at the top-left.
 */
private fun konturVerlauf(
    licht: Color = glasLicht,
    dunkel: Color = glasKontur.copy(alpha = 0.055f),
): Brush = Brush.linearGradient(listOf(licht, dunkel))
