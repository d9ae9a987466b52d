/*
 * Renders a pill-shaped badge for an ObjektStatus. The status picks a tint and an icon, which are
 * drawn on a glass-surface background with a faint border in the same tint. The icon and the label
 * share that tint, and the whole pill carries one semantic description, so a screen reader
 * announces the status once.
 */
package com.jaldetra.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldetra.app.models.ObjektStatus
import com.jaldetra.app.ui.theme.akzent
import com.jaldetra.app.ui.theme.akzentHell
import com.jaldetra.app.ui.theme.glasFlaeche
import com.jaldetra.app.ui.theme.gold

/** Status-Kapsel: Glas-Fläche mit farbigem Icon und
 *  Symbol + Text — nie Farbe allein (Accessibility). */
@Composable
fun StatusBadge(status: ObjektStatus, modifier: Modifier = Modifier) {
    // Both `when` blocks cover every enum value with no else branch, so adding a value to
    // ObjektStatus stops compilation here until it has a color and an icon.
    val statusColor = when (status) {
        ObjektStatus.ENTWURF -> gold
        ObjektStatus.ANALYSIERT -> akzentHell
        ObjektStatus.EXPOSE_FERTIG -> akzent
        // Only this branch uses a literal ARGB color instead of a theme value.
        ObjektStatus.EXPORTIERT -> Color(0xFF1F8259)
    }
    val icon = when (status) {
        ObjektStatus.ENTWURF -> Icons.Default.Edit
        ObjektStatus.ANALYSIERT -> Icons.Default.AutoAwesome
        ObjektStatus.EXPOSE_FERTIG -> Icons.Default.Description
        ObjektStatus.EXPORTIERT -> Icons.Default.Verified
    }
    // Clip comes before background and border so both follow the circle shape. The border uses the
    // status color at 25% alpha, so it stays fainter than the icon and text.
    val chip = modifier
        .clip(CircleShape)
        .background(glasFlaeche)
        .border(1.dp, statusColor.copy(alpha = 0.25f), CircleShape)
        .defaultMinSize(minHeight = 30.dp)
        .padding(horizontal = 10.dp)
        .semantics { contentDescription = "Status: ${status.label}" }
    Row(chip, horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
        // The description is null because the Row's semantics already say "Status: label"; giving
        // the icon one too would announce the status twice.
        Icon(icon, contentDescription = null, modifier = Modifier.size(13.dp), tint = statusColor)
        Text(status.label, color = statusColor, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    }
}
