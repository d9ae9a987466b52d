package com.jaldetra.app.ui.components

/** Die vier Haupt-Schritte des Arbeitsablaufs. */
enum class Schritt(val label: String) {
    /**
     * Declaration order sets ordinal and compareTo, so reordering changes both.
     */
    FOTOS("Fotos"),
    ANGABEN("Angaben"),
    EXPOSE("Exposé"),
    EXPORT("Export"),
}
