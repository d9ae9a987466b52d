/*
 * Covers the exposé screens under Robolectric. The tests generate an exposé from stored answers,
 * edit it and write it again, produce a PDF from two entry points, and check that the Exposés tab
 * lists only finished objects. Objects are seeded through ObjekteStore, each with one photo. The
 * activity is then recreated so it shows the stored data, and results are read back from the same
 * store.
 */
package com.jaldetra.app.ui

import android.graphics.Bitmap
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.test.core.app.ApplicationProvider
import com.jaldetra.app.MainActivity
import com.jaldetra.app.models.Expose
import com.jaldetra.app.models.Objekt
import com.jaldetra.app.models.ObjektStatus
import com.jaldetra.app.services.ObjekteStore
import org.apache.pdfbox.Loader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class ExposeTest {
    @get:Rule
    val regel = createAndroidComposeRule<MainActivity>()
    private val store = ObjekteStore(ApplicationProvider.getApplicationContext())

    /**
     * Every object seeded through here gets exactly one 800x600 photo.
     */
    private fun speichere(objekt: Objekt): Objekt {
        store.saveObjekt(objekt)
        store.addPhotoToObjekt(objekt.id, Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888))
        return objekt
    }

    /**
     * single() makes each check fail if a step created or dropped an object.
     */
    private fun gespeichert() = store.loadObjekte().single()

    @Test
    fun exposeErstellenBearbeitenUndNeuSchreiben() {
        val antworten = mutableMapOf("objektart" to "Einfamilienhaus", "wohnflaeche" to "140", "zimmer" to "5", "kaufpreis" to "600000")
        speichere(Objekt(bezeichnung = "Birkenweg 2", antworten = antworten))
        regel.activityRule.scenario.recreate()
        regel.onNodeWithText("Birkenweg 2").performClick()
        regel.onAllNodes(hasScrollToIndexAction())[0].performScrollToNode(hasText("Exposé"))
        regel.onNodeWithText("Exposé").performClick()
        // The first tap, in the wizard, opens the empty exposé screen. The second tap, on that
        // screen, starts writing, as WizardTest also shows with "Dein Exposé entsteht hier".
        regel.onNodeWithText("Exposé erstellen").performScrollTo().performClick()
        regel.onNodeWithText("Exposé erstellen").performClick()
        regel.onNodeWithText("Exposé wird geschrieben …").assertExists()
        // Writing runs in the background, so the test waits up to ten seconds for the Highlights
        // tab to appear.
        regel.waitUntil(10_000) { regel.onAllNodesWithText("Highlights").fetchSemanticsNodes().isNotEmpty() }

        // The generated title joins a phrase built from the Einfamilienhaus answer with the
        // bezeichnung "Birkenweg 2".
        val titel = "Attraktives Einfamilienhaus in begehrter Lage — Birkenweg 2"
        val expose = gespeichert().expose!!
        assertEquals(titel, expose.titel)
        // The 140 and the 5 come from the wohnflaeche and zimmer answers above.
        assertTrue("ca. 140 m² verteilt auf 5 Zimmer" in expose.kurzbeschreibung)
        assertEquals(ObjektStatus.EXPOSE_FERTIG, gespeichert().status)

        // The first text field on the screen is the title.
        regel.onAllNodes(hasSetTextAction())[0].performTextReplacement("Mein Titel")
        // Edits are saved with a delay, so the test polls the store instead of asserting straight
        // away.
        regel.waitUntil(3_000) { gespeichert().expose!!.titel == "Mein Titel" }
        regel.onNodeWithText("Highlights").performClick()
        regel.onNodeWithText("Modernes Wohnkonzept").assertExists()
        regel.onNodeWithText("Social").performClick()
        regel.onNode(hasText("NEU IM ANGEBOT", substring = true)).assertExists()

        // Taps the clickable node next to "PDF ansehen". The next line shows that this writes the
        // exposé again.
        regel.onNode(hasClickAction() and hasAnySibling(hasText("PDF ansehen"))).performClick()
        // Writing again replaces the manual title "Mein Titel" with the generated one.
        regel.waitUntil(10_000) { gespeichert().expose!!.titel == titel }
    }

    @Test
    fun pdfUeberKnopfUndKopfleiste() {
        val objekt = speichere(Objekt(bezeichnung = "PDF-Haus", status = ObjektStatus.EXPOSE_FERTIG, expose = Expose(titel = "PDF-Haus")))
        regel.activityRule.scenario.recreate()
        regel.onNodeWithText("Exposés").performClick()
        regel.onNodeWithText("PDF-Haus").performClick()

        // The PDF goes into the cache directory, named after the object's id.
        val datei = File(regel.activity.cacheDir, "Expose_${objekt.id}.pdf")
        regel.onNodeWithText("PDF ansehen").performClick()
        assertEquals("PDF erzeugt: ${datei.name}", ShadowToast.getTextOfLatestToast())
        // The file must be a readable PDF with exactly one page.
        Loader.loadPDF(datei).use { assertEquals(1, it.numberOfPages) }

        datei.delete()
        // The file is deleted first, so a non-empty file afterwards proves that the header action
        // wrote it again.
        regel.onNodeWithContentDescription("PDF erzeugen").performClick()
        assertTrue(datei.length() > 0)
    }

    @Test
    fun exposesTabZeigtNurFertige() {
        regel.onNodeWithText("Exposés").performClick()
        regel.onNode(hasText("Noch keine fertigen Exposés", substring = true)).assertExists()

        store.saveObjekt(Objekt(bezeichnung = "Entwurf A"))
        store.saveObjekt(Objekt(bezeichnung = "Fertig B", status = ObjektStatus.EXPOSE_FERTIG, expose = Expose(titel = "Titel B")))
        store.saveObjekt(Objekt(bezeichnung = "Export C", status = ObjektStatus.EXPORTIERT, expose = Expose(titel = "Titel C")))
        regel.activityRule.scenario.recreate()
        regel.onNodeWithText("Exposés").performClick()
        // Objects that are EXPOSE_FERTIG and EXPORTIERT both count as finished: 2 here, while the
        // draft is left out.
        regel.onNodeWithText("2 fertige Exposés").assertExists()
        regel.onNodeWithText("Entwurf A").assertDoesNotExist()
        regel.onNodeWithText("Exportiert").assertExists()
        regel.onNodeWithText("Titel B").performClick()
        regel.onNodeWithText("PDF ansehen").assertExists()
        // After opening, the title appears in two nodes on the screen.
        regel.onAllNodesWithText("Titel B").assertCountEquals(2)
    }
}
