/*
 * Closes the menu, prefills neuerName with the current bezeichnung so editing starts from it, and
 * shows the rename view.
 */
package com.jaldetra.app.ui.screens

import androidx.compose.runtime.MutableState
import com.jaldetra.app.models.Objekt

fun WizardLeisteUmbenennenStarten(
    objekt: Objekt,
    menueOffen: MutableState<Boolean>,
    neuerName: MutableState<String>,
    zeigeUmbenennen: MutableState<Boolean>,
) {
    menueOffen.value = false
    neuerName.value = objekt.bezeichnung
    zeigeUmbenennen.value = true
}
