/*
 * Tests the text engine's photo analysis and exposé generation; the outputs are fixed enough to
 * compare exact strings and lists.
 */
package com.jaldetra.app.services

import com.jaldetra.app.models.Analyse
import com.jaldetra.app.models.Foto
import com.jaldetra.app.models.Objekt
import com.jaldetra.app.models.Objektart
import com.jaldetra.app.models.Vermarktungsart
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class KiEngineTest {
    private val ki = KiEngine.getInstance()
    private fun fotos(n: Int) = List(n) { Foto(filename = "$it.jpg", originalFilename = "${it}_o.jpg") }

    @Test
    fun analyseVerteiltRaeumeReihumUndLeitetObjektartAusDemNamenAb() = runTest {
        val analyse = ki.analysiereFotos(fotos(8), "Penthouse am Park")
        assertEquals(Objektart.ETAGENWOHNUNG, analyse.objektart)
        // Eight photos get eight assignments in order; index 7 repeats the room of index 0, so the
        // rooms cycle.
        assertEquals((0..7).toList(), analyse.raeume.map { it.fotoIndex })
        assertEquals(listOf("Wohnzimmer", "Fassade", "Wohnzimmer"), analyse.raeume.map { it.raum }.slice(listOf(0, 6, 7)))
        // Wohnzimmer twice, Küche, Bad, Balkon: highlights repeat, features don't.
        assertEquals(5, analyse.highlights.size)
        assertEquals(analyse.merkmale.distinct(), analyse.merkmale)
        assertEquals("Gepflegt & bezugsfertig", analyse.zustand)

        // "Wohnung" in the name does not select an apartment here; with no match the result is
        // EINFAMILIENHAUS.
        assertEquals(Objektart.EINFAMILIENHAUS, ki.analysiereFotos(emptyList(), "Wohnung im Hochhaus").objektart)
        assertTrue(ki.analysiereFotos(emptyList(), "Loft").raeume.isEmpty())
    }

    @Test
    fun exposeUnterscheidetKaufUndMieteUndFuelltLueckenMitKA() = runTest {
        val kauf = Objekt(bezeichnung = "Lindenweg 3", antworten = mutableMapOf("objektart" to "Villa", "wohnflaeche" to "210"))
        val expose = ki.generiereExpose(kauf)
        // The type label is inserted into the title text as is.
        assertEquals("Attraktives Villa in begehrter Lage — Lindenweg 3", expose.titel)
        assertTrue(expose.kurzbeschreibung.startsWith("Traumhaftes Villa zum Kauf in Lindenweg 3"))
        // A missing room count is written as "k. A.".
        assertTrue("ca. 210 m² verteilt auf k. A. Zimmer" in expose.kurzbeschreibung)
        // Without an analysis, three default highlights are used; the rent case shows analysis
        // highlights replacing them.
        assertEquals(listOf("Modernes Wohnkonzept", "Attraktiver Grundriss", "Bezugsfertiger Zustand"), expose.highlights)

        val miete = kauf.copy(vermarktungsart = Vermarktungsart.MIETE, analyse = Analyse(highlights = listOf("Kamin")))
        val mietExpose = ki.generiereExpose(miete)
        assertTrue("Villa zur Miete in" in mietExpose.kurzbeschreibung)
        assertEquals(listOf("Kamin"), mietExpose.highlights)
    }
}
