/*
 * Builds the question catalogue for a property object and checks whether it is ready for portal
 * export. pflichtfragenFuerObjekt starts from allgemeineFragen, removes or adds questions
 * according to effektiveObjektart, then appends questions from energieFragen depending on the
 * answer to energieausweis_vorhanden. leiteRueckfragenAb turns the features and room names of an
 * analysis into follow-up questions that have not been answered yet. pruefeExport reads the same
 * antworten map and returns a pass flag with one German message per gap. The two lists are shared
 * templates: callers get fresh lists, and pflicht is raised on copies, never on the shared Frage.
 */
package com.jaldetra.app.models

/**
 * Definiert alle Pflichtfragen je Objektart.
 */
object Pflichtfelder {

    /** Fragen, die für JEDE Immobilie gelten */
    val allgemeineFragen = listOf(
        Frage(
            id = "objektart",
            text = "Welche Objektart beschreibt das Objekt am genauesten?",
            typ = FrageTyp.AUSWAHL,
            optionen = Objektart.values().map { it.label },
            einheit = null,
            pflicht = true,
            hilfetext = "Eingabe wird für die korrekte Einordnung im OpenImmo-Portal-Export benötigt.",
            quelle = FrageQuelle.PFLICHT
        ),
        Frage(
            id = "wohnflaeche",
            text = "Wie groß ist die Wohnfläche?",
            typ = FrageTyp.ZAHL,
            einheit = "m²",
            pflicht = true,
            hilfetext = "Pflichtangabe im Exposé und auf allen Immobilienportalen.",
            quelle = FrageQuelle.PFLICHT
        ),
        Frage(
            id = "nutzflaeche",
            text = "Wie groß ist die Nutzfläche (Keller, Dachboden, Garage)?",
            typ = FrageTyp.ZAHL,
            einheit = "m²",
            pflicht = false,
            hilfetext = "Hilft bei der exakten Wertermittlung.",
            quelle = FrageQuelle.PFLICHT
        ),
        Frage(
            id = "grundstuecksflaeche",
            text = "Wie groß ist das Grundstück?",
            typ = FrageTyp.ZAHL,
            einheit = "m²",
            pflicht = false,
            hilfetext = "Relevant bei Häusern und Baugrundstücken.",
            quelle = FrageQuelle.PFLICHT
        ),
        Frage(
            id = "zimmer",
            text = "Wie viele Zimmer hat das Objekt?",
            typ = FrageTyp.ZAHL,
            pflicht = true,
            hilfetext = "Zentrale Filterangabe für Kauf- und Mietinteressenten.",
            quelle = FrageQuelle.PFLICHT
        ),
        Frage(
            id = "baujahr",
            text = "In welchem Jahr wurde das Gebäude errichtet?",
            typ = FrageTyp.ZAHL,
            pflicht = true,
            hilfetext = "Gesetzliche Pflichtangabe nach § 87 GEG bei vorliegendem Energieausweis.",
            quelle = FrageQuelle.PFLICHT
        ),
        Frage(
            id = "kaufpreis",
            text = "Wie hoch ist der Kaufpreis?",
            typ = FrageTyp.ZAHL,
            einheit = "€",
            pflicht = true,
            hilfetext = "Essentielle Angabe für Kaufobjekte.",
            quelle = FrageQuelle.PFLICHT
        ),
        Frage(
            id = "kaeuferprovision",
            text = "Wie hoch ist die Käuferprovision (in % inkl. MwSt.)?",
            typ = FrageTyp.ZAHL,
            einheit = "%",
            pflicht = true,
            hilfetext = "Nach §§ 656c/d BGB gilt das Provisionsteilungsgebot bei Wohnungen und Einfamilienhäusern.",
            quelle = FrageQuelle.PFLICHT
        )
    )

    /** Energieausweis-Fragen gemäß § 87 GEG – ergänzte Abfrage */
    val energieFragen = listOf(
        Frage(
            id = "energieausweis_vorhanden",
            text = "Liegt ein Energieausweis vor?",
            typ = FrageTyp.JA_NEIN,
            pflicht = true,
            hilfetext = "Nach § 87 GEG müssen Energieangaben bei Besichtigung und in Immobilienanzeigen vorliegen.",
            quelle = FrageQuelle.PFLICHT
        ),
        Frage(
            id = "energieausweis_art",
            text = "Welche Art von Energieausweis liegt vor?",
            typ = FrageTyp.AUSWAHL,
            optionen = listOf("Verbrauchsausweis", "Bedarfsausweis"),
            pflicht = false,
            hilfetext = "Erforderlich für rechtssichere Anzeigenangaben nach § 87 GEG.",
            quelle = FrageQuelle.PFLICHT
        ),
        Frage(
            id = "energiekennwert",
            text = "Wie hoch ist der Endenergiebedarf/-verbrauch?",
            typ = FrageTyp.ZAHL,
            einheit = "kWh/(m²·a)",
            pflicht = false,
            hilfetext = "Gesetzliche Pflichtangabe gemäß § 87 GEG.",
            quelle = FrageQuelle.PFLICHT
        ),
        Frage(
            id = "energietraeger",
            text = "Wesentlicher Energieträger für Heizung?",
            typ = FrageTyp.AUSWAHL,
            optionen = listOf("Gas", "Öl", "Fernwärme", "Strom", "Wärmepumpe", "Pellets", "Holz", "Solar"),
            pflicht = false,
            hilfetext = "Gesetzliche Pflichtangabe gemäß § 87 GEG.",
            quelle = FrageQuelle.PFLICHT
        ),
        Frage(
            id = "energieeffizienzklasse",
            text = "Welche Energieeffizienzklasse ist angegeben?",
            typ = FrageTyp.AUSWAHL,
            optionen = listOf("A+", "A", "B", "C", "D", "E", "F", "G", "H"),
            pflicht = false,
            hilfetext = "Pflichtangabe bei Energieausweisen ab Mai 2014.",
            quelle = FrageQuelle.PFLICHT
        )
    )

    /**
     * Liefert alle Pflichtfragen für eine bestimmte Objektart.
     */
    fun pflichtfragenFuerObjekt(objekt: Objekt): List<Frage> {
        // A new mutable copy is needed so the removals and additions below never change the shared
        // allgemeineFragen for later calls.
        val fragen = allgemeineFragen.toMutableList()

        // Objektart-spezifische Fragen
        val effektiveObjektart = objekt.effektiveObjektart
        // This has no else branch, so an Objektart that matches neither case keeps all eight
        // general questions unchanged.
        when {
            // GRUNDSTUECK is tested first, so it wins even if that value also reports istWohnung.
            effektiveObjektart == Objektart.GRUNDSTUECK -> {
                // A plot drops the three building-related questions, so 8 questions become 5.
                fragen.removeAll { it.id in listOf("wohnflaeche", "zimmer", "baujahr") }
            }
            // Apartments lose grundstuecksflaeche and gain etage and hausgeld, so 8 - 1 + 2 = 9
            // questions.
            effektiveObjektart.istWohnung -> {
                fragen.removeAll { it.id == "grundstuecksflaeche" }
                fragen.add(Frage(
                    id = "etage",
                    text = "In welchem Geschoss liegt die Wohnung?",
                    typ = FrageTyp.ZAHL,
                    pflicht = false,
                    hilfetext = "Wichtige Eigenschaft für Etagenwohnungen.",
                    quelle = FrageQuelle.PFLICHT
                ))
                fragen.add(Frage(
                    id = "hausgeld",
                    text = "Wie hoch ist das monatliche Hausgeld?",
                    typ = FrageTyp.ZAHL,
                    einheit = "€",
                    pflicht = false,
                    hilfetext = "Nebenkostenangabe für Käufer.",
                    quelle = FrageQuelle.PFLICHT
                ))
            }
        }

        // Energieausweis-Fragen: Wenn "Ja" → alle ergänzten Fragen pflichtig, sonst nur die Vorhanden-Frage
        val energieausweisVorhanden = objekt.antworten["energieausweis_vorhanden"]?.lowercase() in listOf("ja", "true")
        // energieausweis_vorhanden is always added as it is. The other four are added only after a
        // "ja" or "true" answer, which is matched case-insensitively; a missing answer gives null,
        // which is not in the list. Example: an apartment answered "Ja" gets 9 + 5 = 14 questions,
        // while a plot with no answer gets 5 + 1 = 6.
        energieFragen.forEach { frage ->
            when {
                frage.id == "energieausweis_vorhanden" -> fragen.add(frage)
                // copy raises pflicht only on the returned instance, so the template in
                // energieFragen stays optional.
                energieausweisVorhanden -> fragen.add(frage.copy(pflicht = true))
            }
        }

        // The order is general questions, then type-specific additions, then energy questions.
        return fragen
    }

    /**
     * Leitet kontextuelle Rückfragen ab, die auf KI-Analyse aufbauen.
     * Wenn z.B. "balkon" erkannt wurde, wird nach der Ausrichtung gefragt.
     */
    fun leiteRueckfragenAb(
        analyse: Analyse?,
        antworten: Map<String, String>
    ): List<Frage> {
        // With no analysis there is nothing to derive, so no follow-up questions are asked.
        if (analyse == null) return emptyList()

        val rueckfragen = mutableListOf<Frage>()
        // Feature and room names are lowercased so matching ignores case. Because contains is used,
        // "Dachterrasse" also matches "terrasse".
        val merkmaleLower = (analyse.merkmale + analyse.raeume.map { it.raum }).map { it.lowercase() }.toSet()

        // Merkmal-getriebene Rückfragen
        if (merkmaleLower.any { it.contains("balkon") || it.contains("terrasse") }) {
            // Only a missing key suppresses the question; an empty string already counts as
            // answered.
            if (antworten["balkon_ausrichtung"] == null) {
                // KI marks this as a question derived from the analysis rather than a fixed
                // mandatory one.
                rueckfragen.add(Frage(
                    id = "balkon_ausrichtung",
                    text = "In welche Himmelsrichtung ist Balkon/Terrasse ausgerichtet?",
                    typ = FrageTyp.AUSWAHL,
                    optionen = listOf("Süd", "Süd-West", "West", "Ost", "Nord"),
                    pflicht = false,
                    hilfetext = "Wichtiges Kaufkriterium bei der Belichtung.",
                    quelle = FrageQuelle.KI
                ))
            }
        }

        // Substring matching means a value such as "tiefgarage" also triggers this question.
        if (merkmaleLower.any {
            it.contains("garage") || it.contains("stellplatz") || it.contains("carport")
        }) {
            // The same rule as for the balcony applies: the question is skipped once any answer is
            // stored under stellplatz_art.
            if (antworten["stellplatz_art"] == null) {
                rueckfragen.add(Frage(
                    id = "stellplatz_art",
                    text = "Welche Art von Stellplatz ist vorhanden?",
                    typ = FrageTyp.AUSWAHL,
                    optionen = listOf("Tiefgarage", "Einzelgarage", "Außenstellplatz", "Carport", "Duplex"),
                    pflicht = false,
                    hilfetext = "Erhöht die Attraktivität der Anzeige.",
                    quelle = FrageQuelle.KI
                ))
            }
        }

        // The result holds at most two questions, with the balcony question first when both apply.
        return rueckfragen
    }

    /**
     * Prüft, ob alle Pflichtfelder vollständig ausgefüllt sind (für den Portal-Export-Check).
     */
    fun pruefeExport(objekt: Objekt): Pair<Boolean, List<String>> {
        // This collects user-facing messages in check order; an empty list means the object can be
        // exported.
        val fehlend = mutableListOf<String>()

        // Exposé-Titel muss vorhanden sein
        if (objekt.expose?.titel.isNullOrBlank()) {
            // A null expose and a blank title both end up here because of the safe call.
            fehlend.add("Kein Exposé-Titel vorhanden. Bitte zuerst die KI-Exposé-Generierung durchführen.")
        }

        // Kaufpreis
        if (objekt.antworten["kaufpreis"]?.trim().isNullOrEmpty()) {
            // trim means an answer made only of whitespace still counts as missing.
            fehlend.add("Fehlende Angabe: Kaufpreis (€)")
        }

        // Wohnfläche für bewohnbare Objekte
        if (objekt.effektiveObjektart != Objektart.GRUNDSTUECK &&
            objekt.antworten["wohnflaeche"]?.trim().isNullOrEmpty()) {
            // Plots are exempt, which matches wohnflaeche being removed for GRUNDSTUECK in
            // pflichtfragenFuerObjekt.
            fehlend.add("Fehlende Angabe: Wohnfläche (m²)")
        }

        // Energieausweis-Pflichtfelder (§ 87 GEG)
        val energieausweisVorhanden = objekt.antworten["energieausweis_vorhanden"]?.lowercase() in listOf("ja", "true")
        // This uses the same case-insensitive "ja"/"true" rule as pflichtfragenFuerObjekt, so both
        // functions agree on when a certificate exists.
        if (energieausweisVorhanden) {
            // isNullOrBlank treats null, empty and whitespace-only answers alike.
            if (objekt.antworten["energiekennwert"].isNullOrBlank()) {
                // Only the energy figure and the energy carrier are enforced here.
                fehlend.add("§ 87 GEG Pflichtfeld: Endenergiebedarf/-verbrauch")
            }
            // Like the figure above, the carrier is only checked when a certificate was reported.
            if (objekt.antworten["energietraeger"].isNullOrBlank()) {
                fehlend.add("§ 87 GEG Pflichtfeld: Wesentlicher Energieträger")
            }
        }

        // Mindestens ein Foto
        if (objekt.fotos.isEmpty()) {
            // This is checked independently of the answers, so an object with complete answers
            // still fails without photos.
            fehlend.add("Mindestens ein Foto für den Portal-Export erforderlich.")
        }

        // The flag is true exactly when no message was collected; callers get the reasons in the
        // same order as the checks.
        return Pair(fehlend.isEmpty(), fehlend)
    }
}
