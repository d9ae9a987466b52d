/*
 * Lists the three exposé sections, each with a display title and a Material icon. Entries and
 * ordinals follow declaration order, with Texte first.
 */
package com.jaldetra.app.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.Notes
import androidx.compose.material.icons.filled.Share
import androidx.compose.ui.graphics.vector.ImageVector

/** Bereiche des Exposés mit Titel und Symbol. */
internal enum class ExposeBereich(val titel: String, val symbol: ImageVector) {
    TEXTE("Texte", Icons.Default.Notes),
    HIGHLIGHTS("Highlights", Icons.Default.Bolt),
    SOCIAL("Social", Icons.Default.Share);
}
