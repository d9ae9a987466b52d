/*
 * Tests the object list and the creation flow under Robolectric. The helper anlegen walks the
 * creation dialog: marketing type, address, then object type. The tests check what ObjekteStore
 * holds afterwards and what the list shows. Other tests seed two objects directly to check list
 * summaries, price display and the status filter, and one test checks that objects persist across
 * an activity recreate.
 */
package com.jaldetra.app.ui

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.jaldetra.app.MainActivity
import com.jaldetra.app.models.Objekt
import com.jaldetra.app.models.ObjektStatus
import com.jaldetra.app.models.Objektart
import com.jaldetra.app.models.Vermarktungsart
import com.jaldetra.app.services.ObjekteStore
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ObjektListeTest {
    @get:Rule
    val regel = createAndroidComposeRule<MainActivity>()
    private val store = ObjekteStore(ApplicationProvider.getApplicationContext())

    /**
     * Called once the creation dialog is open. art picks Kaufen or Vermieten, and objektart is a
     * label from the type list, which may need scrolling.
     */
    private fun anlegen(art: String, adresse: String, objektart: String) {
        regel.onNodeWithText(art).performClick()
        // The skip button must already be enabled before any address is typed.
        regel.onNodeWithText("Adresse später ergänzen").assertIsEnabled()
        regel.onNode(hasSetTextAction()).performTextInput(adresse)
        regel.onNodeWithText("Weiter").performClick()
        regel.onNodeWithText(objektart).performScrollTo().performClick()
    }

    @Test
    fun wohnungZumKaufUeberNeuAnlegen() {
        regel.onNodeWithText("Neu").performClick()
        regel.onNodeWithText("Objekt anlegen").performClick()
        // The spaces around the address are deliberate, and the next checks expect them trimmed.
        anlegen("Kaufen", " Lindenstraße 4, Köln ", "Wohnung")

        regel.onNodeWithText("Fotos aufnehmen").assertExists()
        val objekt = store.loadObjekte().single()
        assertEquals("Lindenstraße 4, Köln", objekt.bezeichnung)
        assertEquals(Vermarktungsart.KAUF, objekt.vermarktungsart)
        // The label "Wohnung" is stored as "Etagenwohnung", and the address is also kept as the
        // strasse answer. Nothing else is stored.
        assertEquals(mapOf("strasse" to "Lindenstraße 4, Köln", "objektart" to "Etagenwohnung"), objekt.antworten)
        assertEquals(Objektart.ETAGENWOHNUNG, objekt.effektiveObjektart)

        regel.onNodeWithContentDescription("Zurück").performClick()
        regel.onNodeWithText("Start").performClick()
        regel.onNodeWithText("Lindenstraße 4, Köln").assertExists()
        // The list subtitle is the stored object type followed by the photo count.
        regel.onNodeWithText("Etagenwohnung · 0 Fotos").assertExists()
    }

    @Test
    fun grundstueckZurMieteUeberDieLeereStartseite() {
        regel.onNodeWithText("Erstes Objekt anlegen").performClick()
        anlegen("Vermieten", "Feldweg 1", "Grundstück")

        val objekt = store.loadObjekte().single()
        assertEquals(Vermarktungsart.MIETE, objekt.vermarktungsart)
        assertEquals(Objektart.GRUNDSTUECK, objekt.effektiveObjektart)
    }

    @Test
    fun zweiObjekteNachStatusFiltern() {
        store.saveObjekt(Objekt(bezeichnung = "Haus Süd", antworten = mutableMapOf("kaufpreis" to "500000", "ort" to "Bonn")))
        // This rental object also has kaufpreis "1". The check below expects 900 € to be shown
        // instead, so rentals display the kaltmiete.
        store.saveObjekt(Objekt(bezeichnung = "Wohnung Nord", status = ObjektStatus.EXPOSE_FERTIG,
            vermarktungsart = Vermarktungsart.MIETE, antworten = mutableMapOf("kaufpreis" to "1", "kaltmiete" to "900")))
        regel.activityRule.scenario.recreate()

        // The header counts all objects and the finished exposés, with singular and plural forms:
        // 1 Exposé here, 0 Exposés in the last test.
        regel.onNodeWithText("2 Objekte · 1 Exposé fertig").assertExists()
        regel.onNodeWithText("500000 €").assertExists()
        regel.onNodeWithText("900 €").assertExists()
        // Without an objektart answer, the type shows as Sonstige, followed by the ort answer.
        regel.onNodeWithText("Sonstige · Bonn").assertExists()
        // The filter chip shows its count in brackets and hides objects with another status.
        regel.onNodeWithText("Exposé fertig (1)").performClick()
        regel.onNodeWithText("Haus Süd").assertDoesNotExist()
        regel.onNodeWithText("Wohnung Nord").performClick()
        regel.onNodeWithText("Fotos aufnehmen").assertExists()
    }

    @Test
    fun objekteUeberlebenDenNeustart() {
        regel.onNodeWithText("Erstes Objekt anlegen").performClick()
        anlegen("Kaufen", "Ringstraße 9", "Einfamilienhaus")
        regel.onNodeWithContentDescription("Zurück").performClick()
        // The object was created through the UI, so finding it after the recreate shows that it
        // was persisted, not only held in memory.
        regel.activityRule.scenario.recreate()
        regel.onNodeWithText("Ringstraße 9").assertExists()
        regel.onNodeWithText("1 Objekt · 0 Exposés fertig").assertExists()
    }
}
