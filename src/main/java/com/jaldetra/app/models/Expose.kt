package com.jaldetra.app.models

/**
 * Exposé-Texte
 */
data class Expose(
    var titel: String = "",
    var kurzbeschreibung: String = "",
    var objektbeschreibung: String = "",
    var ausstattung: String = "",
    var lage: String = "",
    var sonstiges: String = "",
    var highlights: List<String> = emptyList(),
    var socialTeaser: String = "",
    val erstelltAm: String = System.currentTimeMillis().toString()
)
