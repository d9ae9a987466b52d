/*
 * Tests the pure model rules: resolving the object type, mandatory questions per type, energy and
 * follow-up questions, the export check, wizard step order and progress numbers. Objects are built
 * with the objekt helper from answer pairs and an optional analysis.
 */
package com.jaldetra.app.models

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RegelnTest {
    private fun objekt(vararg antworten: Pair<String, String>, analyse: Analyse? = null) =
        Objekt(bezeichnung = "Test", analyse = analyse, antworten = mutableMapOf(*antworten))

    private fun ids(fragen: List<Frage>) = fragen.map { it.id }

    @Test
    fun effektiveObjektartNimmtAntwortVorAnalyse() {
        val analyse = Analyse(objektart = Objektart.VILLA)
        // The answer wins over the analysis even with stray spaces and lower case.
        assertEquals(Objektart.ETAGENWOHNUNG, objekt("objektart" to " etagenwohnung ", analyse = analyse).effektiveObjektart)
        // A blank answer falls back to the analysis, but an unknown non-blank one gives SONSTIGE
        // instead.
        assertEquals(Objektart.VILLA, objekt("objektart" to "  ", analyse = analyse).effektiveObjektart)
        assertEquals(Objektart.SONSTIGE, objekt("objektart" to "Schloss", analyse = analyse).effektiveObjektart)
        assertEquals(Objektart.SONSTIGE, objekt().effektiveObjektart)
    }

    @Test
    fun ausLabelVergleichtNurDasLabel() {
        assertEquals(Objektart.GRUNDSTUECK, Objektart.ausLabel("Grundstück"))
        assertEquals(Objektart.VILLA, Objektart.ausLabel(" VILLA "))
        // Matching trims and ignores case but compares against the label, so the umlaut-free
        // spelling does not match.
        assertEquals(Objektart.SONSTIGE, Objektart.ausLabel("grundstueck"))
        assertEquals(Objektart.SONSTIGE, Objektart.ausLabel(null))
    }

    @Test
    fun pflichtfragenJeObjektart() {
        val grundstueck = ids(Pflichtfelder.pflichtfragenFuerObjekt(objekt("objektart" to "Grundstück")))
        assertFalse(grundstueck.any { it in listOf("wohnflaeche", "zimmer", "baujahr") })
        assertTrue("grundstuecksflaeche" in grundstueck)

        // Penthouse counts as an apartment: no plot area, and floor, Hausgeld and the
        // Energieausweis question come last.
        val wohnung = ids(Pflichtfelder.pflichtfragenFuerObjekt(objekt("objektart" to "Penthouse")))
        assertFalse("grundstuecksflaeche" in wohnung)
        assertEquals(listOf("etage", "hausgeld", "energieausweis_vorhanden"), wohnung.takeLast(3))

        val haus = ids(Pflichtfelder.pflichtfragenFuerObjekt(objekt("objektart" to "Einfamilienhaus")))
        // A house gets exactly the general questions in order, followed by the Energieausweis
        // question.
        assertEquals(ids(Pflichtfelder.allgemeineFragen) + "energieausweis_vorhanden", haus)
    }

    @Test
    fun energiefragenNurBeiJaOderTrueUndDannPflicht() {
        // "Ja" and "TRUE" both count, so the check ignores case.
        for (ja in listOf("Ja", "TRUE")) {
            val fragen = Pflichtfelder.pflichtfragenFuerObjekt(objekt("energieausweis_vorhanden" to ja))
            val energie = fragen.filter { it.id.startsWith("energie") }
            assertEquals(ids(Pflichtfelder.energieFragen), ids(energie))
            assertTrue(energie.all { it.pflicht })
        }
        // The second energy question is optional by definition but is returned as mandatory once
        // the answer is yes.
        assertFalse(Pflichtfelder.energieFragen[1].pflicht)
        // A leading space makes " ja" count as no, so this answer is not trimmed, unlike
        // objektart.
        for (nein in listOf("Nein", " ja")) {
            val fragen = Pflichtfelder.pflichtfragenFuerObjekt(objekt("energieausweis_vorhanden" to nein))
            assertEquals(listOf("energieausweis_vorhanden"), ids(fragen).filter { it.startsWith("energie") })
        }
    }

    @Test
    fun rueckfragenAusMerkmalenUndRaeumen() {
        assertTrue(Pflichtfelder.leiteRueckfragenAb(null, emptyMap()).isEmpty())
        val balkonRaum = Analyse(raeume = listOf(RaumZuordnung(0, "Balkon/Terrasse", emptyList())))
        // A room assignment alone is enough to trigger the balcony question.
        assertEquals(listOf("balkon_ausrichtung"), ids(Pflichtfelder.leiteRueckfragenAb(balkonRaum, emptyMap())))
        val beides = Analyse(merkmale = listOf("Dachterrasse", "Tiefgarage"))
        val fragen = Pflichtfelder.leiteRueckfragenAb(beides, emptyMap())
        assertEquals(listOf("balkon_ausrichtung", "stellplatz_art"), ids(fragen))
        assertTrue(fragen.all { it.quelle == FrageQuelle.KI })
        // A key that is already present suppresses its follow-up question even when its value is
        // empty.
        assertEquals(listOf("stellplatz_art"), ids(Pflichtfelder.leiteRueckfragenAb(beides, mapOf("balkon_ausrichtung" to ""))))
        assertTrue(Pflichtfelder.leiteRueckfragenAb(Analyse(merkmale = listOf("Carport")), mapOf("stellplatz_art" to "Carport")).isEmpty())
    }

    @Test
    fun pruefeExportSammeltAlleLuecken() {
        val leer = objekt("energieausweis_vorhanden" to "ja")
        // With "ja" and no other answers, six messages are collected in one pass, including the
        // energy field required under the GEG.
        val (bereit, fehlend) = Pflichtfelder.pruefeExport(leer)
        assertFalse(bereit)
        assertEquals(6, fehlend.size)
        assertTrue("Fehlende Angabe: Kaufpreis (€)" in fehlend)
        assertTrue("§ 87 GEG Pflichtfeld: Wesentlicher Energieträger" in fehlend)

        // A blank price counts as missing; for land it is the only "Fehlende" message, since
        // living area is not required.
        val grundstueck = objekt("objektart" to "Grundstück", "kaufpreis" to " ")
        assertEquals(
            listOf("Fehlende Angabe: Kaufpreis (€)"),
            Pflichtfelder.pruefeExport(grundstueck).second.filter { it.startsWith("Fehlende") },
        )

        // This combination of answers, an exposé and one photo is enough for the pair (true, no
        // messages).
        val fertig = objekt("kaufpreis" to "1", "wohnflaeche" to "80", "energieausweis_vorhanden" to "Nein")
        fertig.expose = Expose(titel = "Titel")
        fertig.fotos.add(Foto(filename = "a.jpg", originalFilename = "a_orig.jpg"))
        assertEquals(Pair(true, emptyList<String>()), Pflichtfelder.pruefeExport(fertig))
    }

    @Test
    fun schritteFolgenFotosFragenRueckfragenAbschluss() {
        val analyse = Analyse(merkmale = listOf("Balkon"))
        val o = objekt("objektart" to "Einfamilienhaus", analyse = analyse)
        val schritte = WizardAufbau.schritte(o, o.antworten)
        assertEquals(WizardSchritt.Fotos, schritte.first())
        assertEquals(WizardSchritt.Abschluss, schritte.last())
        assertEquals("frage.balkon_ausrichtung", schritte[schritte.size - 2].id)
        // Photos, one step per mandatory question, one follow-up step from the "Balkon" feature
        // and the closing step give size + 3.
        assertEquals(Pflichtfelder.pflichtfragenFuerObjekt(o).size + 3, schritte.size)
        // Live answers count: "Ja" on the Energieausweis adds the energy steps.
        val mitJa = WizardAufbau.schritte(o, o.antworten + ("energieausweis_vorhanden" to "Ja"))
        // Passing the live map, not the object, is what adds the four energy steps.
        assertEquals(schritte.size + 4, mitJa.size)
    }

    @Test
    fun fortschrittJeSchrittUndGesamt() {
        val o = objekt("objektart" to "Einfamilienhaus", "zimmer" to "4")
        val zimmer = WizardSchritt.FrageSchritt(Pflichtfelder.allgemeineFragen.first { it.id == "zimmer" })
        val nutz = WizardSchritt.FrageSchritt(Pflichtfelder.allgemeineFragen.first { it.id == "nutzflaeche" })
        assertTrue(WizardAufbau.fortschritt(zimmer, o, o.antworten).istFertig)
        // A blank answer counts as open again.
        assertEquals(1, WizardAufbau.fortschritt(zimmer, o, mapOf("zimmer" to " ")).offenePflicht)
        // Zero open means nutzflaeche is not mandatory.
        assertEquals(0, WizardAufbau.fortschritt(nutz, o, emptyMap()).offenePflicht)
        // For this object, with no photos and no exposé, the photo and closing steps each report
        // one open item.
        assertEquals(1, WizardAufbau.fortschritt(WizardSchritt.Fotos, o, emptyMap()).offenePflicht)
        assertEquals(1, WizardAufbau.fortschritt(WizardSchritt.Abschluss, o, emptyMap()).offenePflicht)

        val ausObjekt = WizardAufbau.gesamtFortschritt(o)
        // Without a map the object's own answers count: objektart and zimmer give 2, out of the
        // mandatory questions plus one.
        assertEquals(2, ausObjekt.beantwortet)
        assertEquals(Pflichtfelder.pflichtfragenFuerObjekt(o).size + 1, ausObjekt.gesamt)
        val leer = WizardAufbau.gesamtFortschritt(o, emptyMap())
        assertEquals(0, leer.beantwortet)
        // Dropping both answers adds exactly those two to the open count.
        assertEquals(ausObjekt.offenePflicht + 2, leer.offenePflicht)
    }

    @Test
    fun anteilOhneGesamt() {
        // The share is the first argument divided by the second: 3 of 4 is 0.75. With a zero total
        // it is 1 if anything is counted, otherwise 0.
        assertEquals(0.75f, SchrittFortschritt(3, 4, 0).anteil)
        assertEquals(1f, SchrittFortschritt(2, 0, 0).anteil)
        assertEquals(0f, SchrittFortschritt(0, 0, 0).anteil)
    }
}
