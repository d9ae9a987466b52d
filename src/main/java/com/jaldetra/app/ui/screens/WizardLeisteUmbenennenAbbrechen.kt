/*
 * Hides the rename view by clearing zeigeUmbenennen; no name is saved.
 */
package com.jaldetra.app.ui.screens

import androidx.compose.runtime.MutableState

fun WizardLeisteUmbenennenAbbrechen(zeigeUmbenennen: MutableState<Boolean>) {
    zeigeUmbenennen.value = false
}
