package com.jaldetra.app.models

import com.jaldetra.app.services.ObjekteStore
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
    val effektiveObjektart: Objektart get() {
        // A whitespace-only answer trims to empty and falls back to the analysis.
        val antwort = antworten["objektart"]?.trim()
        if (!antwort.isNullOrEmpty()) {
            // Any non-empty answer wins, even one matching no label; it then yields SONSTIGE
            // instead of the analysis value.
            return Objektart.ausLabel(antwort)
        }
        return analyse?.objektart ?: Objektart.SONSTIGE
    }

    /** Stellt zwischen Kauf und Miete um und speichert die Umstellung am gespeicherten Objekt. */
    fun wechsleVermarktungsart(store: ObjekteStore) {
        vermarktungsart = if (vermarktungsart == Vermarktungsart.KAUF) Vermarktungsart.MIETE else Vermarktungsart.KAUF
        val gespeichert = store.loadObjekte().firstOrNull { it.id == id } ?: this
        gespeichert.vermarktungsart = vermarktungsart
        store.saveObjekt(gespeichert)
    }
}
