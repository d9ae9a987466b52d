/*
 * Checks a fresh start: the empty-list hint and all four tab labels appear, and switching to
 * Profil replaces the start content with the settings screen.
 */
package com.jaldetra.app

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val regel = createAndroidComposeRule<MainActivity>()

    @Test
    fun startZeigtLeerzustandUndTabs() {
        regel.onNodeWithText("Erstes Objekt anlegen").assertExists()
        listOf("Start", "Neu", "Exposés", "Profil").forEach { regel.onNodeWithText(it).assertExists() }
        regel.onNodeWithText("Profil").performClick()
        regel.onNodeWithText("Einstellungen").assertExists()
        // Proves the start list is no longer composed once another tab is selected.
        regel.onNodeWithText("Erstes Objekt anlegen").assertDoesNotExist()
    }
}
