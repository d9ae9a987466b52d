/*
 * Closes the menu, deletes the object from the store by its id, then calls onBack.
 */
package com.jaldetra.app.ui.screens

import androidx.compose.runtime.MutableState
import com.jaldetra.app.models.Objekt
import com.jaldetra.app.services.ObjekteStore

fun WizardLeisteLoeschen(
    store: ObjekteStore,
    objekt: Objekt,
    onBack: () -> Unit,
    menueOffen: MutableState<Boolean>,
) {
    menueOffen.value = false
    store.deleteObjekt(objekt.id)
    onBack()
}
