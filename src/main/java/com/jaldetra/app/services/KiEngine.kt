/*
 * Builds a photo analysis and a German listing text for a property after fixed suspending delays,
 * without reading any image data. analysiereFotos gives each photo a room based only on its
 * position in the list, collects that room's features and highlights, and guesses the property
 * type from the name. generiereExpose fills fixed text templates from the Objekt's answer map and,
 * when objekt.analyse is non-null, takes features and highlights from it. The two methods share no
 * state, and callers reach the single instance through getInstance.
 */
package com.jaldetra.app.services

import com.jaldetra.app.models.Analyse
import com.jaldetra.app.models.Expose
import com.jaldetra.app.models.Foto
import com.jaldetra.app.models.Objekt
import com.jaldetra.app.models.Objektart
import com.jaldetra.app.models.RaumZuordnung
import com.jaldetra.app.models.Vermarktungsart

import kotlinx.coroutines.delay

/**
 * The private constructor plus the eagerly created companion instance make getInstance the only
 * way to obtain an engine.
 */
class KiEngine private constructor() {

    companion object {
        private val instance = KiEngine()
        fun getInstance() = instance
    }

    /**
     * Only the size of fotos matters, since the loop ignores each Foto; with 9 photos, indexes 7
     * and 8 wrap around to Wohnzimmer and Küche again.
     */
    suspend fun analysiereFotos(fotos: List<Foto>, objektBezeichnung: String): Analyse {
        // Simulate image analysis delay
        delay(1200)

        // The list order decides the mapping through index % 7, so reordering or resizing it
        // changes which room every photo gets.
        val raeumeOptions = listOf("Wohnzimmer", "Küche", "Badezimmer", "Schlafzimmer", "Balkon/Terrasse", "Flur", "Fassade")
        val raumZuordnungen = mutableListOf<RaumZuordnung>()
        // mutableSetOf keeps insertion order and drops repeats, so rooms seen twice add no
        // duplicate merkmale; highlights is a list and gains one entry each time a room repeats.
        val detectedMerkmale = mutableSetOf<String>()
        val highlights = mutableListOf<String>()

        fotos.forEachIndexed { index, _ ->
            // Simulate AI raum detection by cycling through the room list in photo order
            val raum = raeumeOptions[index % raeumeOptions.size]
            
            // Schlafzimmer, Flur and Fassade fall into the else branch, which adds a feature but
            // no highlight.
            val individualMerkmale = when (raum) {
                "Wohnzimmer" -> {
                    highlights.add("Lichtdurchfluteter Wohnbereich mit Parkett")
                    listOf("Parkettboden", "Große Fensterfront", "Heller Raum", "Fußbodenheizung")
                }
                "Küche" -> {
                    highlights.add("Hochwertig ausgestattete Einbauküche")
                    listOf("Einbauküche mit Elektrogeräten", "Fliesenspiegel", "Kochinsel")
                }
                "Badezimmer" -> {
                    highlights.add("Modernes Tageslichtbad mit bodentiefer Dusche")
                    listOf("Bodentiefe Dusche", "Handtuchheizkörper", "Moderne Sanitäranlagen")
                }
                "Balkon/Terrasse" -> {
                    highlights.add("Sonnenbalkon mit schöner Ausrichtung")
                    listOf("Südausrichtung", "Dielenbelag", "Weitblick")
                }
                else -> {
                    listOf("Gepflegter Zustand")
                }
            }

            // fotoIndex is the photo's position in the list, not a value read from the Foto. An
            // empty list gives empty zuordnungen, merkmale and highlights.
            raumZuordnungen.add(
                RaumZuordnung(
                    fotoIndex = index,
                    raum = raum,
                    merkmale = individualMerkmale
                )
            )
            detectedMerkmale.addAll(individualMerkmale)
        }

        // Analyze objekt type using heuristics based on name
        val bezeichnungLower = objektBezeichnung.lowercase()
        // Branches are checked in order, so a name such as "Wohnung im Mehrfamilienhaus" contains
        // "haus" and yields EINFAMILIENHAUS; names matching neither branch also default to
        // EINFAMILIENHAUS.
        val objektart = when {
            bezeichnungLower.contains("haus") || bezeichnungLower.contains("villa") -> Objektart.EINFAMILIENHAUS
            bezeichnungLower.contains("wohnung") || bezeichnungLower.contains("penthouse") -> Objektart.ETAGENWOHNUNG
            else -> Objektart.EINFAMILIENHAUS
        }

        // zustand and baustil are constant and do not depend on the photos or the name.
        return Analyse(
            objektart = objektart,
            raeume = raumZuordnungen,
            merkmale = detectedMerkmale.toList(),
            highlights = highlights,
            zustand = "Gepflegt & bezugsfertig",
            baustil = "Modern"
        )
    }

    suspend fun generiereExpose(objekt: Objekt): Expose {
        // Simulate text writing delay
        delay(1500)

        val objektName = objekt.bezeichnung
        val typ = objekt.effektiveObjektart.label
        // Any vermarktungsart other than KAUF produces the rental phrase.
        val verbArt = if (objekt.vermarktungsart == Vermarktungsart.KAUF) "zum Kauf" else "zur Miete"
        // Answers are inserted verbatim without formatting, and a missing key renders as "k. A.".
        val qm = objekt.antworten["wohnflaeche"] ?: "k. A."
        val zimmer = objekt.antworten["zimmer"] ?: "k. A."
        val preis = objekt.antworten["kaufpreis"] ?: "k. A."
        val baujahr = objekt.antworten["baujahr"] ?: "k. A."
        // The fallback applies only when analyse is null; an Analyse with an empty merkmale list
        // yields an empty feature text.
        val merkmale = objekt.analyse?.merkmale ?: listOf("Moderne Ausstattung", "Lichtdurchflutete Räume")
        val merkmaleText = merkmale.joinToString(", ")

        val titel = "Attraktives $typ in begehrter Lage — $objektName"
        
        val lage = "Das Objekt befindet sich in einer attraktiven und ruhigen Wohngegend mit exzellenter Infrastruktur. " +
                "Einkaufsmöglichkeiten des täglichen Bedarfs, Schulen, Kindergärten sowie Ärzte sind in wenigen Minuten erreichbar. " +
                "Gute Anbindung an den öffentlichen Nahverkehr."

        val objektbeschreibung = """
            Willkommen in Ihrem neuen Zuhause! Dieses repräsentative $typ überzeugt durch seinen durchdachten Grundriss und die hervorragende Raumaufteilung. Errichtet im Jahr $baujahr, befindet sich das Gebäude in einem äußerst gepflegten Gesamtzustand.

            Die großzügigen Räumlichkeiten bieten vielfältige Gestaltungsmöglichkeiten. Durch die großen Fensterfronten genießen Sie den gesamten Tag über ein lichtdurchflutetes und behagliches Wohnambiente.
        """.trimIndent()

        // The default is a comma-decimal string placed before "% inkl. MwSt.", giving "3,57 %".
        val provisionStr = objekt.antworten["kaeuferprovision"] ?: "3,57"
        val ausstattung = """
            Das Objekt bietet eine gehobene und zeitgemäße Ausstattung:
            • Ausstattung: $merkmaleText
            • Heizungsart & Energie: Wesentliche Angaben laut Energieausweis vorliegend.
            • Kaufpreis: $preis €
            • Käuferprovision: $provisionStr % inkl. MwSt.
        """.trimIndent()

        val hinweis = "Alle Angaben stammen vom Eigentümer. Für die Richtigkeit und Vollständigkeit wird keine Haftung übernommen. " +
                "Eine Besichtigung ist nach vorheriger Terminabsprache jederzeit möglich."

        // Arguments are positional, so their order must match Expose's parameters; swapping two
        // String texts would still compile but put the text in the wrong field. The price and
        // commission lines appear even for rentals.
        return Expose(
            titel,
            "Traumhaftes $typ $verbArt in $objektName. Das Objekt bietet eine Wohnfläche von " +
                    "ca. $qm m² verteilt auf $zimmer Zimmer. Perfekt für Familien, Paare oder anspruchsvolle Eigennutzer.",
            objektbeschreibung,
            ausstattung,
            lage,
            hinweis,
            objekt.analyse?.highlights ?: listOf("Modernes Wohnkonzept", "Attraktiver Grundriss", "Bezugsfertiger Zustand"),
            """
                🏡 NEU IM ANGEBOT: $titel!
                ✨ $zimmer Zimmer | 📐 $qm m² Wohnfläche
                💰 Kaufpreis: $preis €
                Jetzt Expose anfordern! 📩 #Immobilien #Traumhaus #Jaldetra
            """.trimIndent()
        )
    }
}
