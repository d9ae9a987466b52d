package com.jaldetra.app.models

/**
 * Zusammenfassung zusammengehoeriger Fragen in einen gemeinsamen Block. Die
 * Zuordnung haengt nur an der Frage-ID selbst; IDs, die keinem der festen
 * Bloecke zugeordnet sind (z. B. Rueckfragen der KI), landen im "Extras"-Block.
 */
enum class FragenKategorie(val titel: String, val untertitel: String) {
    BASIS("Basis", "Objektart, Adresse und Baujahr"),
    FLAECHEN("Flächen", "Größe, Zimmer und Verfügbarkeit"),
    PREIS("Preis", "Preis, Nebenkosten und Provision"),
    ENERGIE("Energie", "Angaben nach § 87 GEG"),
    /**
     * Catch-all block for every id not listed in the sets below.
     */
    EXTRAS("Extras", "Rückfragen der KI zu deinen Fotos");

    companion object {
        private val basisIds = setOf("objektart", "freistehend", "strasse", "plz", "ort", "baujahr")
        private val flaechenIds = setOf("wohnflaeche", "nutzflaeche", "grundstuecksflaeche", "zimmer", "baeder_anzahl", "etage", "verfuegbar_ab")
        private val preisIds = setOf("kaufpreis", "kaeuferprovision", "hausgeld", "provision", "kaltmiete", "nebenkosten", "kaution")
        private val energieIds = setOf("energieausweis_vorhanden", "energieausweis_art", "energiekennwert", "energietraeger", "energieeffizienzklasse")

        /**
         * Sets are checked in this order, so an id listed in two sets goes to the earlier block.
         * Unknown or misspelled ids fall silently into EXTRAS, so a new fixed id must be added to
         * a set.
         */
        fun kategorie(frage: Frage): FragenKategorie = when (frage.id) {
            in basisIds -> BASIS
            in flaechenIds -> FLAECHEN
            in preisIds -> PREIS
            in energieIds -> ENERGIE
            else -> EXTRAS
        }
    }
}
