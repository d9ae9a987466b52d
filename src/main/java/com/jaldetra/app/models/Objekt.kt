package com.jaldetra.app.models

import java.util.UUID

data class Objekt(
    val id: String = "obj_${System.currentTimeMillis()}_${UUID.randomUUID().toString().take(6)}",
    var bezeichnung: String,
    var status: ObjektStatus = ObjektStatus.ENTWURF,
    var vermarktungsart: Vermarktungsart = Vermarktungsart.KAUF,
    val fotos: MutableList<Foto> = mutableListOf(),
    var analyse: Analyse? = null,
    val antworten: MutableMap<String, String> = mutableMapOf(),
    var expose: Expose? = null,
    val erstelltAm: String = System.currentTimeMillis().toString(),
    var geaendertAm: String = System.currentTimeMillis().toString()
) {
    /**
     * Effektive Objektart. Der Wert aus den Rueckfragen-Antworten (Frage "objektart")
     * hat Vorrang; nur wenn er leer ist, greift die KI-Analyse, sonst SONSTIGE.
     */
    fun getEffektiveObjektart(): Objektart {
        // A whitespace-only answer trims to empty and falls back to the analysis.
        val antwort = antworten["objektart"]?.trim()
        if (!antwort.isNullOrEmpty()) {
            // Any non-empty answer wins, even one matching no label; it then yields SONSTIGE
            // instead of the analysis value.
            return Objektart.ausLabel(antwort)
        }
        return analyse?.objektart ?: Objektart.SONSTIGE
    }
}
