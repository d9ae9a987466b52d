/*
 * Lists property types, each with a lowercase id and a German display label; istHaus and
 * istWohnung group them, and ausLabel maps free text back to an entry.
 */
package com.jaldetra.app.models

/**
 * All supported property types for a German real-estate expose.
 */
enum class Objektart(val id: String, val label: String) {
    EINFAMILIENHAUS("einfamilienhaus", "Einfamilienhaus"),
    MEHRFAMILIENHAUS("mehrfamilienhaus", "Mehrfamilienhaus"),
    DOPPELHAUSHAELFE("doppelhaushaelfte", "Doppelhaushälfte"),
    REIHENHAUS("reihenhaus", "Reihenhaus"),
    VILLA("villa", "Villa"),
    BUNGALOW("bungalow", "Bungalow"),
    ETAGENWOHNUNG("etagenwohnung", "Etagenwohnung"),
    ERDGESCHOSSWOHNUNG("erdgeschosswohnung", "Erdgeschosswohnung"),
    DACHGESCHOSSWOHNUNG("dachgeschosswohnung", "Dachgeschosswohnung"),
    MAISONETTE("maisonette", "Maisonette"),
    PENTHOUSE("penthouse", "Penthouse"),
    GRUNDSTUECK("grundstueck", "Grundstück"),
    GEWERBE("gewerbe", "Gewerbe"),
    SONSTIGE("sonstige", "Sonstige");

    /**
     * GRUNDSTUECK, GEWERBE and SONSTIGE count as neither a house nor a flat.
     */
    val istHaus: Boolean
        get() = this in listOf(EINFAMILIENHAUS, REIHENHAUS, DOPPELHAUSHAELFE, MEHRFAMILIENHAUS, VILLA, BUNGALOW)

    val istWohnung: Boolean
        get() = this in listOf(ETAGENWOHNUNG, ERDGESCHOSSWOHNUNG, DACHGESCHOSSWOHNUNG, MAISONETTE, PENTHOUSE)

    companion object {
        /** Exakt-Match gegen `label` (case-insensitiv, getrimmt) - sonst SONSTIGE. */
        fun ausLabel(label: String?): Objektart {
            // Null, empty or blank input yields SONSTIGE, and so does unmatched text, so
            // Objekt.effektiveObjektart keeps SONSTIGE rather than using the analysis.
            if (label.isNullOrBlank()) return SONSTIGE
            val norm = label.trim().lowercase()
            // Ids are not compared: "Doppelhaushälfte" matches, but "doppelhaushaelfte" gives
            // SONSTIGE.
            return values().firstOrNull { it.label.lowercase() == norm } ?: SONSTIGE
        }
    }
}
