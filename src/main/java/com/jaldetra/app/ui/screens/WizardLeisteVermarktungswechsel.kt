/*
 * Closes the menu, has the object switch its marketing type using the store, then reports the
 * change through onAenderung.
 */
package com.jaldetra.app.ui.screens

import androidx.compose.runtime.MutableState
import com.jaldetra.app.models.Objekt
import com.jaldetra.app.services.ObjekteStore

fun WizardLeisteVermarktungswechsel(
    objekt: Objekt,
    store: ObjekteStore,
    onAenderung: () -> Unit,
    menueOffen: MutableState<Boolean>,
) {
    menueOffen.value = false
    objekt.wechsleVermarktungsart(store)
    onAenderung()
}
