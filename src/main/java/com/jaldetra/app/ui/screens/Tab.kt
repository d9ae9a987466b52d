/*
 * Lists the app's four main areas as an enum, each pairing a display title with a Material icon
 * vector.
 */
package com.jaldetra.app.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.Article
import androidx.compose.material.icons.filled.Domain
import androidx.compose.ui.graphics.vector.ImageVector

// Die vier Hauptbereiche der App mit Titel und Symbol.
enum class Tab(val titel: String, val symbol: ImageVector) {
    /**
     * Declaration order sets each ordinal and the order of the entries, so START always comes
     * first.
     */
    START("Start", Icons.Default.Domain),
    NEU("Neu", Icons.Default.AddCircle),
    EXPOSES("Exposés", Icons.Default.Article),
    PROFIL("Profil", Icons.Default.AccountCircle),
}
