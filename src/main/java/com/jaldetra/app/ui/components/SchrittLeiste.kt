/*
 * Draws a horizontal progress strip over every Schritt constant, comparing each constant's ordinal
 * with that of aktiv. Each step gets a dot above its label. Every step after the first is preceded
 * by a thin connector line, and these lines split the leftover row width between them. A step
 * counts as reached when its ordinal is at most aktiv's; reached dots, labels and connectors use
 * akzent, while unreached ones are faded.
 */
package com.jaldetra.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldetra.app.ui.theme.Mass
import com.jaldetra.app.ui.theme.akzent
import com.jaldetra.app.ui.theme.glasFlaeche
import com.jaldetra.app.ui.theme.glasKontur
import com.jaldetra.app.ui.theme.sekundaerText

/**
 * Schritt-Leiste: zeigt alle Schritte nebeneinander, hebt den aktiven Schritt hervor
 * und färbt bereits erreichte Schritte in der Akzentfarbe; noch nicht erreichte
 * Schritte bleiben sichtbar, wirken aber gedimmt.
 */
@Composable
fun SchrittLeiste(aktiv: Schritt, modifier: Modifier = Modifier) {
    // One faded colour serves the dots and connectors of unreached steps, while their labels keep
    // full sekundaerText so they stay readable.
    val gedimmt = sekundaerText.copy(alpha = 0.25f)
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Mass.radiusMittel))
            .background(glasFlaeche)
            .border(1.dp, glasKontur, RoundedCornerShape(Mass.radiusMittel))
            .padding(horizontal = 12.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Steps appear in the enum's declaration order, and the ordinal comparison treats that
        // order as the step sequence.
        Schritt.values().forEach { schritt ->
            val erreicht = schritt.ordinal <= aktiv.ordinal
            // The first step has no connector, so n steps give n-1 lines; with three steps and the
            // second one active, the line before the second is accent-coloured and the line before
            // the third is faded.
            if (schritt.ordinal > 0) {
                // Giving every connector weight 1f divides the Row's remaining width equally among
                // them.
                Box(
                    Modifier
                        .weight(1f)
                        .height(2.dp)
                        .background(if (erreicht) akzent.copy(alpha = 0.55f) else gedimmt)
                )
            }
            Column(
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // All reached dots share akzent, so only the larger 12dp size, against 8dp, marks
                // the current step.
                Box(
                    Modifier
                        .size(if (schritt == aktiv) 12.dp else 8.dp)
                        .clip(CircleShape)
                        .background(if (erreicht) akzent else gedimmt)
                )
                // Label colour follows the reached state, and bold weight is reserved for the
                // active step.
                Text(
                    schritt.label,
                    color = if (erreicht) akzent else sekundaerText,
                    fontSize = 11.sp,
                    fontWeight = if (schritt == aktiv) FontWeight.Bold else FontWeight.Medium
                )
            }
        }
    }
}
