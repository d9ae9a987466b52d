/*
 * Drives the portal export screen of MainActivity under Robolectric. Each test writes an object
 * with chosen answers and photos straight into ObjekteStore, then uses oeffneExport to recreate
 * the activity and navigate to the export view. The tests then check three cases: the gate on
 * missing required fields, a complete export with XML preview and a shared ZIP, and the error
 * shown when the cache directory cannot hold the archive.
 */
package com.jaldetra.app.ui

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import com.jaldetra.app.MainActivity
import com.jaldetra.app.models.Expose
import com.jaldetra.app.models.Objekt
import com.jaldetra.app.models.ObjektStatus
import com.jaldetra.app.services.ObjekteStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.zip.ZipInputStream

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ExportTest {
    @get:Rule
    val regel = createAndroidComposeRule<MainActivity>()
    /**
     * Built on the application context, so it reads and writes the same storage the activity uses.
     * Tests can therefore seed objects and check the saved status without going through the UI.
     */
    private val store = ObjekteStore(ApplicationProvider.getApplicationContext())

    /**
     * The object and its photos must be saved before the recreate, or the list would not show
     * them. The entry tapped in the list is the exposé title "Haus & Hof", not the bezeichnung.
     */
    private fun oeffneExport(antworten: Map<String, String>, fotos: Int) {
        val objekt = Objekt(bezeichnung = "Exporthaus", antworten = antworten.toMutableMap(), expose = Expose(titel = "Haus & Hof"))
        store.saveObjekt(objekt)
        repeat(fotos) { store.addPhotoToObjekt(objekt.id, Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)) }
        regel.activityRule.scenario.recreate()
        regel.onNodeWithText("Haus & Hof").performClick()
        // The first scrollable node is treated as the step bar. It is scrolled until the Exposé
        // pill is composed, because a node that is not composed cannot be found and clicked.
        regel.onAllNodes(hasScrollToIndexAction())[0].performScrollToNode(hasText("Exposé"))
        regel.onNodeWithText("Exposé").performClick()
        regel.onNodeWithText("Portal-Export").performScrollTo().performClick()
    }

    @Test
    fun unvollstaendigesObjektIstGesperrt() {
        oeffneExport(mapOf("objektart" to "Einfamilienhaus", "wohnflaeche" to "120", "energieausweis_vorhanden" to "Ja"), fotos = 0)
        // The count text is matched whole, so any change to which fields are required changes it.
        // Only two of the four gaps are checked by name.
        regel.onNodeWithText("4 Angaben fehlen für den Portal-Export.").assertExists()
        regel.onNodeWithText("• Fehlende Angabe: Kaufpreis (€)").assertExists()
        regel.onNodeWithText("• § 87 GEG Pflichtfeld: Endenergiebedarf/-verbrauch").assertExists()
        regel.onNodeWithText("ZIP exportieren").assertIsNotEnabled()
    }

    @Test
    fun vollstaendigesObjektWirdExportiertUndGeteilt() {
        val antworten = mapOf(
            "objektart" to "Einfamilienhaus", "wohnflaeche" to "120", "kaufpreis" to "480000",
            "energieausweis_vorhanden" to "Ja", "energiekennwert" to "88", "energietraeger" to "Gas",
        )
        oeffneExport(antworten, fotos = 2)
        regel.onNodeWithText("Alle Pflichtangaben für den Portal-Export sind vorhanden.").assertExists()
        regel.onNodeWithText("XML-Vorschau anzeigen").performClick()
        // The & in the title "Haus & Hof" must appear escaped as &amp; in the preview.
        regel.onNode(hasText("<titel>Haus &amp; Hof</titel>", substring = true)).assertExists()
        // ProfilTest shows 12345 as the starting value of a profile field, so the provider number
        // in the XML comes from the profile settings.
        regel.onNode(hasText("<anbieternr>12345</anbieternr>", substring = true)).assertExists()

        regel.onNodeWithText("ZIP exportieren").assertIsEnabled().performClick()
        // The click alone must persist EXPORTIERT. single() also fails if the export saved a
        // second object.
        assertEquals(ObjektStatus.EXPORTIERT, store.loadObjekte().single().status)
        regel.onNodeWithText("Exportiert").assertExists()

        val auswahl = shadowOf(regel.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, auswahl.action)
        // The chooser wraps the real send intent. That inner intent carries the archive's content
        // URI in EXTRA_STREAM.
        val teilen = auswahl.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val uri = teilen.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("com.jaldetra.app.fileprovider", uri.authority)
        // Both IMM and 12345 appear as starting profile values in ProfilTest. They are followed
        // here by a run of digits.
        assertTrue(uri.lastPathSegment!!.matches(Regex("IMM_12345_\\d+\\.zip")))
        val eintraege = ZipInputStream(regel.activity.contentResolver.openInputStream(uri)).use { zip ->
            generateSequence { zip.nextEntry?.name }.toList()
        }
        // With two photos, three entries means one XML file plus one entry per photo, and the XML
        // must be the first entry written.
        assertEquals(3, eintraege.size)
        assertTrue(eintraege.first().endsWith(".xml"))
    }

    @Test
    fun fehlerBeimZipWirdAngezeigt() {
        val antworten = mapOf("objektart" to "Grundstück", "kaufpreis" to "90000")
        oeffneExport(antworten, fotos = 1)
        val cache = regel.activity.cacheDir
        // Replacing the cache directory with a plain file makes any attempt to create the archive
        // inside it fail.
        cache.deleteRecursively()
        cache.writeText("keine Ablage")
        regel.onNodeWithText("ZIP exportieren").performClick()
        regel.onNode(hasText("Das Portal-Paket konnte nicht erstellt werden.", substring = true)).assertExists()
        // A failed export must leave the status at ENTWURF.
        assertEquals(ObjektStatus.ENTWURF, store.loadObjekte().single().status)
        // Removes the plain file so the cache path is free again.
        cache.delete()
    }
}
