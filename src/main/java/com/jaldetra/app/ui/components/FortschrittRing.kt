/*
 * Draws a circular progress indicator: a faint full circle as the track, with an arc on top whose
 * sweep animates toward the clamped fraction. The clamped value, not the animated one, drives the
 * accessibility text, the centered number and the switch to a check mark. So the label changes at
 * once while the arc catches up over 300 ms. The canvas and the centered content share one Box
 * sized to the diameter.
 */
package com.jaldetra.app.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldetra.app.ui.theme.akzent

/**
 * Runder Fortschrittsbalken (Torus). Nutzt [animateFloatAsState] fuer
 * fluessige Uebergaenge wenn sich [anteil] aendert.
 *
 * @param anteil Wert zwischen 0.0 und 1.0.
 * @param groesse Gesamtdurchmesser des Rings.
 * @param staerke Strichstaerke des Rings.
 * @param farbe Farbe des gefuellten Anteils.
 * @param zeigeWert Wenn true, wird der Prozentwert mittig eingezeichnet.
 *        Bei 100% erscheint stattdessen ein Haken.
 */
@Composable
fun FortschrittRing(
    anteil: Float,
    modifier: Modifier = Modifier,
    groesse: Dp = 34.dp,
    staerke: Dp = 3.5.dp,
    farbe: Color = akzent,
    zeigeWert: Boolean = true,
) {
    // Out-of-range input is pinned, so 1.4 draws as a full ring and -0.2 as an empty one.
    val geklemmt = anteil.coerceIn(0f, 1f)
    // On first composition the value starts at the target without animating; later changes tween
    // over 300 ms.
    val animiert by animateFloatAsState(
        targetValue = geklemmt,
        animationSpec = tween(300),
        label = "fortschritt",
    )
    // Only an exact 1 counts as full; 0.996 still shows a number, because toInt truncates it to
    // 99.
    val istVoll = geklemmt >= 1f
    Box(
        modifier = modifier
            .size(groesse)
            .semantics { contentDescription = "${(geklemmt * 100).toInt()} Prozent ausgefüllt" },
        contentAlignment = Alignment.Center,
    ) {
        Canvas(Modifier.size(groesse)) {
            val staerkePx = staerke.toPx()
            drawCircle(
                color = farbe.copy(alpha = 0.18f),
                style = Stroke(width = staerkePx),
            )
            // Starting at -90° puts the arc's start at 12 o'clock and sweeps clockwise, so 0.25
            // gives 90° and ends at 3 o'clock.
            drawArc(
                color = farbe,
                startAngle = -90f,
                sweepAngle = animiert * 360f,
                useCenter = false,
                style = Stroke(width = staerkePx, cap = StrokeCap.Round),
            )
        }
        if (zeigeWert) {
            if (istVoll) {
                // The icon has no description because the Box semantics already announce the
                // percentage.
                Icon(
                    imageVector = Icons.Default.Check,
                    contentDescription = null,
                    modifier = Modifier.size(groesse * 0.5f),
                    tint = farbe,
                )
            } else {
                // The font scales with the diameter: the default 34 dp gives 10.88 sp.
                Text(
                    text = (geklemmt * 100).toInt().toString(),
                    color = farbe,
                    fontSize = (groesse.value * 0.32f).sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}
