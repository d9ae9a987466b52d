package com.jaldetra.app.models

/**
 * Art der Vermarktung — Kauf oder Miete.
 */
enum class Vermarktungsart(val id: String, val label: String) {
    KAUF("kauf", "Kauf"),
    MIETE("miete", "Miete");

    companion object {
        /**
         * Unknown ids fall back to KAUF instead of throwing. Matching is case-sensitive.
         */
        fun fromId(id: String): Vermarktungsart = values().find { it.id == id } ?: KAUF
    }
}
