/*
 * Edits the profile fields in the UI and checks that the values stay through tab changes and an
 * activity recreate. It then checks that OpenImmoGenerator, handed a new EinstellungenStore,
 * writes them into the XML.
 */
package com.jaldetra.app.ui

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.jaldetra.app.MainActivity
import com.jaldetra.app.models.Objekt
import com.jaldetra.app.services.EinstellungenStore
import com.jaldetra.app.services.OpenImmoGenerator
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ProfilTest {
    @get:Rule
    val regel = createAndroidComposeRule<MainActivity>()

    /**
     * Finds a text field by its current text, so alt must match the field's value exactly when
     * called.
     */
    private fun aendere(alt: String, neu: String) =
        regel.onNode(hasSetTextAction() and hasText(alt)).performScrollTo().performTextReplacement(neu)

    @Test
    fun profilWirdGespeichertUndImExportVerwendet() {
        regel.onNodeWithText("Profil").performClick()
        aendere("Mustermann Immobilien", "Kaya Immobilien")
        aendere("info@makler.example", "kaya@example.org")
        // After the change the value is the only node reading KAY, which the check below scrolls
        // to.
        aendere("IMM", "KAY")
        aendere("12345", "4711")
        regel.onNodeWithText("Start").performClick()
        regel.onNodeWithText("Profil").performClick()
        regel.onNodeWithText("KAY").performScrollTo().assertExists()

        regel.activityRule.scenario.recreate()
        regel.onNodeWithText("Profil").performClick()
        regel.onNode(hasSetTextAction() and hasText("Kaya Immobilien")).assertExists()
        regel.onNode(hasSetTextAction() and hasText("4711")).assertExists()

        // A separately built EinstellungenStore sees the edits, which shows they were written to
        // storage.
        val xml = OpenImmoGenerator.erzeugeOpenImmoXML(Objekt(bezeichnung = "X"), EinstellungenStore(ApplicationProvider.getApplicationContext()))
        assertTrue("<anbieternr>4711</anbieternr>" in xml)
        assertTrue("<firma>Kaya Immobilien</firma>" in xml)
        assertTrue("techn_email=\"kaya@example.org\"" in xml)
    }
}
