/*
 * Models the three kinds of wizard step as a sealed hierarchy, deriving id, titles and subtitle
 * per kind through exhaustive when expressions. Fotos and Abschluss are singletons, while
 * FrageSchritt wraps a Frage, and its equality follows the data class.
 */
package com.jaldetra.app.models

/** Ein Schritt im Assistenten. */
sealed class WizardSchritt {
    object Fotos : WizardSchritt()
    data class FrageSchritt(val frage: Frage) : WizardSchritt()
    object Abschluss : WizardSchritt()

    /**
     * The "frage." prefix keeps a question id such as "fotos" from clashing with the fixed step
     * ids.
     */
    val id: String
        get() = when (this) {
            is Fotos -> "fotos"
            is FrageSchritt -> "frage.${frage.id}"
            is Abschluss -> "abschluss"
        }

    val titel: String
        get() = when (this) {
            is Fotos -> "Fotos"
            is FrageSchritt -> frage.text
            is Abschluss -> "Exposé"
        }

    /**
     * For questions, the subtitle depends only on the pflicht flag.
     */
    val untertitel: String
        get() = when (this) {
            is Fotos -> "Räume fotografieren, KI erkennt sie"
            is FrageSchritt -> if (frage.pflicht) "Pflichtangabe · Auswahl antippen" else "Optional · jederzeit überspringbar"
            is Abschluss -> "Text erzeugen, PDF und Portal-Export"
        }

    /** Kurzbezeichnung für schmale Leisten. */
    val kurzTitel: String
        get() = when (this) {
            is Fotos -> "Fotos"
            is FrageSchritt -> FragenKategorie.kategorie(frage).titel
            is Abschluss -> "Exposé"
        }
}
