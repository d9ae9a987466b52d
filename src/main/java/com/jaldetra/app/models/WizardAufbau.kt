/*
 * Builds the wizard's step list and its progress counts from an Objekt and a map of answers keyed
 * by question id. sichtbareFragen merges the mandatory questions with follow-up questions into one
 * list. schritte places that list between a photos step and a closing step, and fortschritt and
 * gesamtFortschritt count answered items, the total and open mandatory items. Every answer check
 * goes through istBeantwortet, so blank values count as unanswered.
 */
package com.jaldetra.app.models

object WizardAufbau {

    /** Sichtbare Fragen abhängig von Analyse + bisherigen Antworten (Rückfragen). */
    fun sichtbareFragen(objekt: Objekt, antworten: Map<String, String>): List<Frage> {
        // Pflichtfragen hängen an den bisherigen Antworten (z. B. Energieausweis "Ja").
        val pflicht = Pflichtfelder.pflichtfragenFuerObjekt(objekt.copy(antworten = antworten.toMutableMap()))
        val rueckfragen = Pflichtfelder.leiteRueckfragenAb(objekt.analyse, antworten)
        val sichtbar = pflicht.toMutableList()

        // Rückfragen dedupliziert anhängen (Pflichtfragen behalten Priorität).
        for (frage in rueckfragen) {
            // A follow-up whose id matches a mandatory question is dropped in favour of the
            // mandatory one. A repeated id among the follow-ups keeps only its first occurrence,
            // because sichtbar grows as the loop runs.
            if (sichtbar.none { it.id == frage.id }) {
                sichtbar.add(frage)
            }
        }
        return sichtbar
    }

    /** Vollständige Schrittliste für die Stepper-Navigation. */
    fun schritte(objekt: Objekt, antworten: Map<String, String>): List<WizardSchritt> {
        // Fotos is always first and Abschluss always last, so three visible questions give five
        // steps.
        val schritte = mutableListOf<WizardSchritt>(WizardSchritt.Fotos)
        sichtbareFragen(objekt, antworten).forEach { schritte.add(WizardSchritt.FrageSchritt(it)) }
        schritte.add(WizardSchritt.Abschluss)
        return schritte
    }

    /** Fortschritt für einen einzelnen Schritt. */
    fun fortschritt(
        schritt: WizardSchritt,
        objekt: Objekt,
        antworten: Map<String, String>,
    ): SchrittFortschritt = when (schritt) {
        is WizardSchritt.Fotos -> {
            val ok = objekt.fotos.isNotEmpty()
            // The arguments are answered, total and open mandatory, in that order. The photos step
            // is treated as mandatory: without photos it counts as one open item.
            SchrittFortschritt(if (ok) 1 else 0, 1, if (ok) 0 else 1)
        }
        is WizardSchritt.FrageSchritt -> {
            val beantwortet = istBeantwortet(schritt.frage, antworten)
            // An unanswered question counts as open only when it is marked pflicht; an optional
            // one just stays at 0 of 1.
            SchrittFortschritt(if (beantwortet) 1 else 0, 1, if (schritt.frage.pflicht && !beantwortet) 1 else 0)
        }
        is WizardSchritt.Abschluss -> {
            val ok = objekt.expose != null
            SchrittFortschritt(if (ok) 1 else 0, 1, if (ok) 0 else 1)
        }
    }

    /** Gesamtfortschritt über alle Schritte; ohne Antworten gelten die des Objekts. */
    fun gesamtFortschritt(
        objekt: Objekt,
        antworten: Map<String, String>? = null,
    ): SchrittFortschritt {
        // Only null falls back to the stored answers; an explicitly passed empty map is used as
        // given.
        val effektiv = antworten ?: objekt.antworten
        val fragen = sichtbareFragen(objekt, effektiv)
        val beantwortet = fragen.count { istBeantwortet(it, effektiv) }
        val offen = fragen.count { it.pflicht && !istBeantwortet(it, effektiv) }
        // The closing step is not counted here, so gesamt is one less than the size of schritte.
        // Example: four questions, two mandatory with one answered, one optional answered, photos
        // present gives beantwortet 3, gesamt 5, offenePflicht 1.
        val fotosIstLeer = objekt.fotos.isEmpty()

        // Fotos-Schritt zählt als 1 gemeinsam mit den Fragen.
        return SchrittFortschritt(
            beantwortet = beantwortet + if (fotosIstLeer) 0 else 1,
            gesamt = fragen.size + 1,
            offenePflicht = offen + if (fotosIstLeer) 1 else 0,
        )
    }

    /**
     * A missing key becomes "" and whitespace is trimmed, so absent, empty and "  " all count as
     * unanswered.
     */
    fun istBeantwortet(frage: Frage, antworten: Map<String, String>): Boolean =
        (antworten[frage.id] ?: "").trim().isNotEmpty()
}
