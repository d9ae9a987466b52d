/*
 * Runs the three export paths against a Robolectric context and real stores: OpenImmo XML text,
 * the portal ZIP built from stored photo files, and the exposé PDF read back with PDFBox. Settings
 * are written through EinstellungenStore, so each test sets the values it depends on.
 */
package com.jaldetra.app.services

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.test.core.app.ApplicationProvider
import com.jaldetra.app.models.Expose
import com.jaldetra.app.models.Objekt
import com.jaldetra.app.models.Vermarktungsart
import org.apache.pdfbox.Loader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.zip.ZipFile

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExportDateienTest {
    private val kontext = ApplicationProvider.getApplicationContext<android.content.Context>()
    private val einstellungen = EinstellungenStore(kontext)
    private val store = ObjekteStore(kontext)

    @Test
    fun openImmoXml() {
        einstellungen.maklerName = "Huber & Söhne"
        val haus = Objekt(bezeichnung = "Am \"Bach\" <2>", antworten = mutableMapOf("objektart" to "Villa", "energieausweis_vorhanden" to "JA"))
        haus.expose = Expose(titel = "Tom's Haus", kurzbeschreibung = "A&B")
        val xml = OpenImmoGenerator.erzeugeOpenImmoXML(haus, einstellungen)
        // All five XML special characters are escaped: &, ", <, > and '.
        assertTrue("<firma>Huber &amp; Söhne</firma>" in xml)
        assertTrue("<ort>Am &quot;Bach&quot; &lt;2&gt;</ort>" in xml)
        assertTrue("<titel>Tom&apos;s Haus</titel>" in xml)
        assertTrue("<dreizeiler>A&amp;B</dreizeiler>" in xml)
        // A new Objekt without vermarktungsart is exported as purchase.
        assertTrue("""<vermarktungsart KAUF="true"/>""" in xml)
        assertTrue("<haus " in xml)
        // Villa maps to the house element, "JA" counts as yes, and with no pass type VERBRAUCH is
        // written.
        assertTrue("<energiepass_art>VERBRAUCH</energiepass_art>" in xml)

        val wohnung = Objekt(bezeichnung = "W", vermarktungsart = Vermarktungsart.MIETE, antworten = mutableMapOf(
            "objektart" to "Penthouse", "energieausweis_vorhanden" to "true", "energieausweis_art" to "Bedarfsausweis"))
        val xml2 = OpenImmoGenerator.erzeugeOpenImmoXML(wohnung, einstellungen)
        assertTrue("""<vermarktungsart MIETE="true"/>""" in xml2)
        assertTrue("<wohnung " in xml2)
        // Unlike the mandatory-field rules, "true" here yields no energy pass block.
        assertFalse("<energiepass>" in xml2)
        wohnung.antworten["energieausweis_vorhanden"] = "ja"
        // Once the answer is "ja", the Bedarfsausweis answer maps to BEDARF.
        assertTrue("<energiepass_art>BEDARF</energiepass_art>" in OpenImmoGenerator.erzeugeOpenImmoXML(wohnung, einstellungen))
    }

    @Test
    fun zipMitXmlZuerstUndFotosNachNummer() {
        // With an empty abbreviation the file name starts with IMM_, then the Anbieternummer, then
        // digits.
        einstellungen.anbieterKuerzel = ""
        einstellungen.anbieternummer = "777"
        // The space and slash in the id are dropped from the photo names, giving obj1a.
        val o = Objekt(id = "obj 1/a", bezeichnung = "Zip")
        store.saveObjekt(o)
        repeat(2) { store.addPhotoToObjekt(o.id, Bitmap.createBitmap(2400, 1200, Bitmap.Config.ARGB_8888)) }
        val geladen = store.loadObjekte().single()
        // Removing both files of the first photo leaves it out of the ZIP; the second photo keeps
        // its position number 02 rather than being renumbered.
        store.getPhotoFile(geladen.fotos[0].originalFilename).delete()
        store.getPhotoFile(geladen.fotos[0].filename).delete()

        val zip = PortalExporter.erzeugeExportZip(geladen, einstellungen, store, kontext.cacheDir)
        assertTrue(zip.name.matches(Regex("IMM_777_\\d+\\.zip")))
        ZipFile(zip).use { z ->
            val namen = z.entries().toList().map { it.name }
            // The XML entry comes first and shares the ZIP's base name.
            assertEquals(listOf(zip.name.replace(".zip", ".xml"), "obj1a_02.jpg"), namen)
            val bild = BitmapFactory.decodeStream(z.getInputStream(z.getEntry("obj1a_02.jpg")))
            // The 2400-pixel-wide original arrives scaled to 1920 pixels wide.
            assertEquals(1920, bild.width)
        }
    }

    @Test
    fun pdfMitEinerSeite() {
        val o = Objekt(bezeichnung = "PDF", antworten = mutableMapOf("kaufpreis" to "300000"))
        o.expose = Expose(titel = "Titel", objektbeschreibung = "Zeile 1\nZeile 2", ausstattung = "Parkett")
        val datei = PdfExporter.erzeugeExposePdf(o, store, einstellungen, File(kontext.cacheDir, "t.pdf"))
        Loader.loadPDF(datei).use { pdf ->
            assertEquals(1, pdf.numberOfPages)
            assertEquals(595f, pdf.getPage(0).mediaBox.width)
        }
    }
}
