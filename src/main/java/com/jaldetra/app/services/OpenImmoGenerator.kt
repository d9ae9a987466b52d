/*
 * Builds one OpenImmo XML document for a single Objekt as a string, by appending fixed-indent
 * lines in document order inside one buildString block. Values come from the Objekt's expose
 * texts, its antworten map and the EinstellungenStore, and user-entered values pass through
 * escapeXML before they reach element text or an attribute. Optional blocks (baujahr, energiepass)
 * are left out entirely rather than written empty, while price, area and room fields fall back to
 * "0". Photo paths are derived from the sanitized object id and each photo's position, so code
 * that packs the images must use the same naming.
 */
package com.jaldetra.app.services

import com.jaldetra.app.models.Objekt
import com.jaldetra.app.models.Vermarktungsart
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Erzeugt OpenImmo-konforme 1.2.7 XML-Strings.
 */
object OpenImmoGenerator {

    /**
     * Reads the current time once, so the whole document carries a single transfer timestamp, and
     * returns the finished XML text.
     */
    fun erzeugeOpenImmoXML(
        objekt: Objekt,
        einstellungen: EinstellungenStore
    ): String {
        // A new SimpleDateFormat is created per call and pinned to UTC, which matches the literal
        // 'Z' in the pattern; with the default zone, local time would be labelled as UTC. Output
        // has second precision, e.g. a value ending in T14:05:09Z.
        val timestamp = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date())

        val anbieternummer = einstellungen.anbieternummer
        // Removes every character outside ASCII letters, digits, '_' and '-', so an id like "obj
        // 7/a" becomes "obj7a"; the result only names photo files and needs no XML escaping. An id
        // made only of other characters yields an empty prefix.
        val immoId = objekt.id.replace(Regex("[^a-zA-Z0-9_-]"), "")

        // Any Vermarktungsart other than KAUF is written as MIETE; the string becomes the
        // attribute name in the vermarktungsart element below.
        val vermarktungsart = if (objekt.vermarktungsart == Vermarktungsart.KAUF) "KAUF" else "MIETE"
        val istHaus = objekt.effektiveObjektart.istHaus

        // Falls back to bezeichnung when there is no expose or no title, but an empty title is
        // still used. The texts are escaped once here, which is why the freitexte lines below
        // insert them as they are.
        val titel = (objekt.expose?.titel ?: objekt.bezeichnung).escapeXML()
        val beschreibung = (objekt.expose?.kurzbeschreibung ?: "").escapeXML()
        val objektbeschreibung = (objekt.expose?.objektbeschreibung ?: "").escapeXML()
        val ausstattung = (objekt.expose?.ausstattung ?: "").escapeXML()
        val lage = (objekt.expose?.lage ?: "").escapeXML()
        val sonstiges = (objekt.expose?.sonstiges ?: "").escapeXML()
        // A missing answer falls back to the default. The values are written as entered, without
        // number validation.
        val kaufpreis = objekt.antworten["kaufpreis"] ?: "0"
        val wohnflaeche = objekt.antworten["wohnflaeche"] ?: "0"
        val zimmer = objekt.antworten["zimmer"] ?: "0"
        // Baujahr defaults to an empty string rather than "0", so the zustand_angaben block can be
        // omitted below.
        val baujahr = objekt.antworten["baujahr"] ?: ""

        return buildString {
            appendLine("""<?xml version="1.0" encoding="UTF-8"?>""")
            appendLine("""<openimmo xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance">""")

            // Header
            appendLine("""  <uebertragung version="1.2.7" sendersoftware="Exposora Android" senderversion="1.0.0" techn_email="${einstellungen.maklerEmail.escapeXML()}" umfang="VOLL" art="OFFLINE" timestamp="$timestamp"/>""")

            appendLine("""  <anbieter>""")
            appendLine("""    <anbieternr>${anbieternummer.escapeXML()}</anbieternr>""")
            appendLine("""    <firma>${einstellungen.maklerName.escapeXML()}</firma>""")
            appendLine("""    <immobilie>""")
            appendLine("""      <objektkategorie>""")
            appendLine("""        <nutzungsart WOHNEN="true"/>""")
            // Produces either KAUF="true" or MIETE="true".
            appendLine("""        <vermarktungsart $vermarktungsart="true"/>""")
            appendLine("""        <objektart>""")
            // Each branch writes one fixed subtype: EINFAMILIENHAUS for houses, ETAGENWOHNUNG for
            // everything else.
            if (istHaus) {
                appendLine("""          <haus haus_typ="EINFAMILIENHAUS"/>""")
            } else {
                appendLine("""          <wohnung wohnungstyp="ETAGENWOHNUNG"/>""")
            }
            appendLine("""        </objektart>""")
            appendLine("""      </objektkategorie>""")

            // Geo
            appendLine("""      <geo>""")
            appendLine("""        <ort>${objekt.bezeichnung.escapeXML()}</ort>""")
            appendLine("""        <land iso_land="DEU"/>""")
            appendLine("""      </geo>""")

            // Preise
            appendLine("""      <preise>""")
            appendLine("""        <kaufpreis>${kaufpreis.escapeXML()}</kaufpreis>""")
            appendLine("""        <provision_teilbar>true</provision_teilbar>""")
            appendLine("""      </preise>""")

            // Flächen
            appendLine("""      <flaechen>""")
            appendLine("""        <wohnflaeche>${wohnflaeche.escapeXML()}</wohnflaeche>""")
            appendLine("""        <anzahl_zimmer>${zimmer.escapeXML()}</anzahl_zimmer>""")
            appendLine("""      </flaechen>""")

            // Zustand
            if (baujahr.isNotEmpty()) {
                // Written only when baujahr is non-empty; a whitespace-only answer still counts as
                // present.
                appendLine("""      <zustand_angaben><baujahr>${baujahr.escapeXML()}</baujahr></zustand_angaben>""")
            }

            // Energiepass
            val energieausweis = objekt.antworten["energieausweis_vorhanden"]?.lowercase()
            // The comparison runs after lowercase, so "Ja" and "JA" also enable the block; a
            // missing answer or any other value omits it entirely.
            if (energieausweis == "ja") {
                val ewArt = objekt.antworten["energieausweis_art"] ?: "VERBRAUCH"
                val kwh = objekt.antworten["energiekennwert"] ?: ""
                val energietraeger = objekt.antworten["energietraeger"] ?: ""
                val effizienz = objekt.antworten["energieeffizienzklasse"] ?: ""
                appendLine("""      <energiepass>""")
                // Only the exact answer "Bedarfsausweis" maps to BEDARF; the default and any other
                // text map to VERBRAUCH.
                appendLine("""        <energiepass_art>${if (ewArt == "Bedarfsausweis") "BEDARF" else "VERBRAUCH"}</energiepass_art>""")
                appendLine("""        <energieverbrauchkennwert>${kwh.escapeXML()}</energieverbrauchkennwert>""")
                appendLine("""        <mitenergiepass>true</mitenergiepass>""")
                appendLine("""        <wesentlicher_energietraeger>${energietraeger.escapeXML()}</wesentlicher_energietraeger>""")
                appendLine("""        <effizienzklasse>${effizienz.escapeXML()}</effizienzklasse>""")
                appendLine("""      </energiepass>""")
            }

            // Freitexte
            appendLine("""      <freitexte>""")
            // These values were escaped when read above; escaping them again here would turn
            // "&amp;" into "&amp;amp;".
            appendLine("""        <titel>$titel</titel>""")
            appendLine("""        <dreizeiler>$beschreibung</dreizeiler>""")
            appendLine("""        <objektbeschreibung>$objektbeschreibung</objektbeschreibung>""")
            appendLine("""        <ausstattung>$ausstattung</ausstattung>""")
            appendLine("""        <lage>$lage</lage>""")
            appendLine("""        <sonstiges>$sonstiges</sonstiges>""")
            appendLine("""      </freitexte>""")

            // Anhänge (Fotos)
            appendLine("""      <anhaenge>""")
            // Photo n (1-based) is named <immoId>_nn.jpg, e.g. the third photo of "obj7a" becomes
            // obj7a_03.jpg; past 99 the number widens to three digits. The first photo is grouped
            // as TITELBILD, all later ones as BILD.
            objekt.fotos.forEachIndexed { idx, foto ->
                val bildname = "${immoId}_${String.format(Locale.US, "%02d", idx + 1)}.jpg"
                val gruppe = if (idx == 0) "TITELBILD" else "BILD"
                // Without a raum label the caption is "Foto n", using the same 1-based number as
                // the file name.
                val beschriftung = foto.raum ?: "Foto ${idx + 1}"
                appendLine("""        <anhang location="EXTERN" gruppe="$gruppe">""")
                appendLine("""          <anhangtitel>${beschriftung.escapeXML()}</anhangtitel>""")
                appendLine("""          <format>image/jpeg</format>""")
                appendLine("""          <daten>""")
                appendLine("""            <pfad>$bildname</pfad>""")
                appendLine("""          </daten>""")
                appendLine("""        </anhang>""")
            }
            appendLine("""      </anhaenge>""")

            appendLine("""    </immobilie>""")
            appendLine("""  </anbieter>""")
            appendLine("""</openimmo>""")
        }
    }

    /**
     * '&' must be replaced first. Otherwise the entities from the later replacements get escaped
     * again, so "<" would become "&amp;lt;" instead of "&lt;".
     */
    private fun String.escapeXML(): String =
        replace("&", "&amp;")
            .replace("<", "&lt;")
            .replace(">", "&gt;")
            .replace("\"", "&quot;")
            .replace("'", "&apos;")
}
