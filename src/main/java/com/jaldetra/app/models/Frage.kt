package com.jaldetra.app.models

/**
 * Eine gezielte Rückfrage mit genau einem Formularfeld.
 */
data class Frage(
    val id: String,           // 'objektart', 'baujahr', 'wohnflaeche', ...
    val text: String,         // "Wie heisst der Eigentümer?"
    val typ: FrageTyp,
    val optionen: List<String>? = null,   // Auswahloptionen
    val einheit: String? = null,          // z. B. "m²"
    val pflicht: Boolean = false,
    val hilfetext: String? = null,        // Begründung der Frage
    val quelle: FrageQuelle = FrageQuelle.PFLICHT
)
