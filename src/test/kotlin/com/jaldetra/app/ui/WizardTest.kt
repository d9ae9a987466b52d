/*
 * Exercises the per-object wizard under Robolectric: photo import, photo analysis, answering
 * questions, the closing Exposé step and the object menu. oeffne seeds an object with photos and
 * opens it from the list. pille navigates the step bar. ergebnis answers a started activity
 * through the Robolectric shadow, so picker and camera results arrive without any real app.
 * Results are checked both on screen and in ObjekteStore.
 */
package com.jaldetra.app.ui

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.jaldetra.app.MainActivity
import com.jaldetra.app.models.Expose
import com.jaldetra.app.models.Objekt
import com.jaldetra.app.models.ObjektStatus
import com.jaldetra.app.models.Vermarktungsart
import com.jaldetra.app.services.ObjekteStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class WizardTest {
    @get:Rule
    val regel = createAndroidComposeRule<MainActivity>()
    private val store = ObjekteStore(ApplicationProvider.getApplicationContext())

    /**
     * A blank 640x480 bitmap is enough wherever the flow only needs some image.
     */
    private fun bild() = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)

    /** Speichert das Objekt (mit [fotos] Fotos) und öffnet seinen Wizard aus der Liste. */
    private fun oeffne(objekt: Objekt, fotos: Int = 0): Objekt {
        // The recreate only shows the object because it was saved first. Photos are added through
        // the store, not the UI.
        store.saveObjekt(objekt)
        repeat(fotos) { store.addPhotoToObjekt(objekt.id, bild()) }
        regel.activityRule.scenario.recreate()
        regel.onNodeWithText(objekt.bezeichnung).performClick()
        return objekt
    }

    private fun gespeichert() = store.loadObjekte().single()

    /** Tippt die Pille mit diesem Titel in der Schritt-Leiste an. */
    private fun pille(titel: String) {
        // The first scrollable node is taken to be the step bar. The pill must be scrolled into
        // composition before it can be clicked.
        regel.onAllNodes(hasScrollToIndexAction())[0].performScrollToNode(hasText(titel))
        regel.onNodeWithText(titel).performClick()
    }

    /**
     * aktion is a lambda so the node is looked up at call time. The click must start an activity
     * for result before the shadow can deliver code and daten to it.
     */
    private fun ergebnis(aktion: () -> SemanticsNodeInteraction, code: Int, daten: Intent?) {
        aktion().performClick()
        val schatten = shadowOf(regel.activity)
        // nextStartedActivityForResult removes the pending request, so each call answers exactly
        // the activity started by its own click.
        schatten.receiveResult(schatten.nextStartedActivityForResult.intent, code, daten)
        // Waits until the UI has handled the result before the next step runs.
        regel.waitForIdle()
    }

    /**
     * Writes a JPEG into the cache and returns a file URI, standing in for a picked image.
     */
    private fun datei(name: String): Uri {
        val datei = File(regel.activity.cacheDir, name)
        datei.outputStream().use { bild().compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return Uri.fromFile(datei)
    }

    @Test
    fun fotosAusMediathekUndKameraUndLoeschen() {
        oeffne(Objekt(bezeichnung = "Fotohaus"))
        // One selection carrying two items, to test multi-select from the media library.
        val auswahl = ClipData.newRawUri("", datei("a.jpg")).apply { addItem(ClipData.Item(datei("b.jpg"))) }
        ergebnis({ regel.onNodeWithText("Mediathek") }, Activity.RESULT_OK, Intent().apply { clipData = auswahl })
        ergebnis({ regel.onNodeWithText("Kamera") }, Activity.RESULT_OK, Intent().putExtra("data", bild()))
        // Cancelled results arrive without data and must add nothing: 2 from the library plus 1
        // from the camera gives 3.
        ergebnis({ regel.onNodeWithText("Mediathek") }, Activity.RESULT_CANCELED, null)
        ergebnis({ regel.onNodeWithText("Kamera") }, Activity.RESULT_CANCELED, null)

        regel.onNodeWithText("3 Fotos").assertExists()
        val fotos = gespeichert().fotos
        assertEquals(3, fotos.size)
        // Each stored photo has two files, filename and originalFilename, and both must exist on
        // disk.
        assertTrue(fotos.all { store.getPhotoFile(it.filename).exists() && store.getPhotoFile(it.originalFilename).exists() })

        // After tapping the node labelled Titelbild, the count drops to 2. The remaining ids equal
        // the list minus its first entry, so the first photo is the one removed.
        regel.onNodeWithText("Titelbild").performClick()
        regel.onNodeWithText("2 Fotos").assertExists()
        assertEquals(fotos.drop(1).map { it.id }, gespeichert().fotos.map { it.id })
    }

    @Test
    fun analyseErkenntRaeumeUndFragtNachDemBalkon() {
        oeffne(Objekt(bezeichnung = "Haus am See"), fotos = 5)
        // The button may lie below the photo grid, hence the scroll.
        regel.onNodeWithText("Fotos analysieren").performScrollTo().performClick()
        // The analysis runs in the background. The button text changing to "Erneut analysieren"
        // marks that it has finished.
        regel.waitUntil(10_000) { regel.onAllNodesWithText("Erneut analysieren").fetchSemanticsNodes().isNotEmpty() }

        regel.onNodeWithText("Erkannt: Einfamilienhaus · Gepflegt & bezugsfertig").assertExists()
        regel.onNodeWithText("Bodentiefe Dusche").assertExists()
        val objekt = gespeichert()
        assertEquals(ObjektStatus.ANALYSIERT, objekt.status)
        // With five photos, each one is assigned a room in photo order.
        assertEquals(listOf("Wohnzimmer", "Küche", "Badezimmer", "Schlafzimmer", "Balkon/Terrasse"), objekt.fotos.map { it.raum })
        assertEquals(5, objekt.analyse!!.raeume.size)

        // The analysis adds a question about the balcony's orientation to the step bar. Opening it
        // shows the notice that it refers to the photos.
        pille("In welche Himmelsrichtung ist Balkon/Terrasse ausgerichtet?")
        regel.onNodeWithText("Rückfrage zu deinen Fotos").assertExists()
    }

    @Test
    fun fragenBeantwortenEnergieausweisUndWiederOeffnen() {
        // The object starts with objektart Einfamilienhaus. The question is answered again here
        // and ends as Reihenhaus, as checked below.
        val objekt = oeffne(Objekt(bezeichnung = "Energiehaus", antworten = mutableMapOf("objektart" to "Einfamilienhaus")))
        pille("Welche Objektart beschreibt das Objekt am genauesten?")
        regel.onNodeWithText("Einfamilienhaus").performClick()
        regel.onNodeWithText("Reihenhaus").performClick()
        regel.onNodeWithText("Pflichtangabe im Exposé und auf allen Immobilienportalen.").assertExists()
        regel.onNodeWithText("m²").assertExists()

        pille("Liegt ein Energieausweis vor?")
        regel.onNodeWithText("Ja").performClick()
        // Answering Ja makes this explanatory text and a Pflicht marker appear.
        regel.onNodeWithText("Erforderlich für rechtssichere Anzeigenangaben nach § 87 GEG.").assertExists()
        regel.onNodeWithText("Pflicht").assertExists()
        regel.onNodeWithText("Bedarfsausweis").performClick()
        regel.onNode(hasSetTextAction()).performTextInput("95")
        // The IME action commits the value. The next question then shows Wärmepumpe among its
        // options.
        regel.onNode(hasSetTextAction()).performImeAction()
        regel.onNodeWithText("Wärmepumpe").assertExists()
        // Answers are saved with a delay, so the store is polled.
        regel.waitUntil(3_000) { gespeichert().antworten["energiekennwert"] == "95" }
        assertEquals("Reihenhaus", gespeichert().antworten["objektart"])
        assertEquals("Bedarfsausweis", gespeichert().antworten["energieausweis_art"])

        regel.onNodeWithContentDescription("Zurück").performClick()
        regel.onNodeWithText(objekt.bezeichnung).performClick()
        // Reopening from the list and going to the value's question must show the saved 95.
        pille("Wie hoch ist der Endenergiebedarf/-verbrauch?")
        regel.onNodeWithText("95").assertExists()
    }

    @Test
    fun abschlussSpringtZuOffenenFragenUndOeffnetExposeUndExport() {
        // With only objektart answered, the Exposé step lists open questions and keeps the portal
        // export hidden.
        oeffne(Objekt(bezeichnung = "Abschlusshaus", antworten = mutableMapOf("objektart" to "Villa")))
        pille("Exposé")
        regel.onNodeWithText("Was noch fehlt").assertExists()
        regel.onNodeWithText("Portal-Export").assertDoesNotExist()
        // Tapping an open question in the list jumps to that question in the wizard.
        regel.onNodeWithText("Wie viele Zimmer hat das Objekt?").performScrollTo().performClick()
        regel.onNodeWithText("Zentrale Filterangabe für Kauf- und Mietinteressenten.").assertExists()
        regel.onNode(hasSetTextAction()).performTextInput("6")

        pille("Exposé")
        // By the time this button has been tapped, the typed 6 must be stored as the zimmer
        // answer.
        regel.onNodeWithText("Exposé erstellen").performScrollTo().performClick()
        assertEquals("6", gespeichert().antworten["zimmer"])
        regel.onNodeWithText("Dein Exposé entsteht hier").assertExists()
        // The exposé screen first shows an empty state, and only this second tap starts writing.
        regel.onNodeWithText("Exposé erstellen").performClick()
        regel.waitUntil(10_000) { regel.onAllNodesWithText("Highlights").fetchSemanticsNodes().isNotEmpty() }
        regel.onNodeWithContentDescription("Zurück").performClick()

        // Once an exposé exists, the step offers opening it and the portal export.
        regel.onNodeWithText("Exposé öffnen").assertExists()
        regel.onNodeWithText("Portal-Export").performScrollTo().performClick()
        regel.onNodeWithText("ZIP exportieren").assertExists()
    }

    @Test
    fun abschlussIstBereitWennNichtsOffenIst() {
        // These answers, together with the exposé and one photo, leave no question open, so the
        // step reports ready.
        val antworten = mutableMapOf("objektart" to "Grundstück", "kaufpreis" to "90000", "kaeuferprovision" to "3", "energieausweis_vorhanden" to "Nein")
        val objekt = Objekt(bezeichnung = "Bauland", antworten = antworten, expose = Expose(titel = "Bauland"))
        oeffne(objekt, fotos = 1)
        pille("Exposé")
        regel.onNodeWithText("Bereit für dein Exposé").assertExists()
        regel.onNodeWithText("Exposé öffnen").assertExists()
    }

    @Test
    fun menueUmbenennenUmstellenLoeschen() {
        oeffne(Objekt(bezeichnung = "Altbau"), fotos = 1)
        // Photo files are collected before deletion, so the check at the end can confirm they are
        // removed from disk.
        val dateien = gespeichert().fotos.flatMap { listOf(store.getPhotoFile(it.filename), store.getPhotoFile(it.originalFilename)) }

        regel.onNodeWithContentDescription("Menü").performClick()
        regel.onNodeWithText("Umbenennen").performClick()
        // The rename field starts with the current name.
        regel.onNode(hasSetTextAction()).assert(hasText("Altbau"))
        regel.onNode(hasSetTextAction()).performTextClearance()
        // Saving an empty name keeps the old one, as checked next.
        regel.onNodeWithText("Speichern").performClick()
        assertEquals("Altbau", gespeichert().bezeichnung)

        regel.onNodeWithContentDescription("Menü").performClick()
        regel.onNodeWithText("Umbenennen").performClick()
        regel.onNode(hasSetTextAction()).performTextClearance()
        regel.onNode(hasSetTextAction()).performTextInput("Neubau")
        regel.onNodeWithText("Speichern").performClick()
        regel.onNodeWithText("Neubau").assertExists()
        assertEquals("Neubau", gespeichert().bezeichnung)

        regel.onNodeWithContentDescription("Menü").performClick()
        // Switching is saved immediately, and the menu item flips to offer the opposite type.
        regel.onNodeWithText("Auf Miete umstellen").performClick()
        assertEquals(Vermarktungsart.MIETE, gespeichert().vermarktungsart)
        regel.onNodeWithContentDescription("Menü").performClick()
        regel.onNodeWithText("Auf Kauf umstellen").assertExists()

        regel.onNodeWithText("Löschen").performClick()
        assertTrue(store.loadObjekte().isEmpty())
        // Deleting removes the object and also both files of every photo.
        assertFalse(dateien.any { it.exists() })
        // With no object left, the app returns to the empty start page.
        regel.onNodeWithText("Erstes Objekt anlegen").assertExists()
    }
}
