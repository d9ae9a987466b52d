/*
 * Saves the trimmed new name as the object's bezeichnung unless it is blank, then hides the rename
 * view either way.
 */
package com.jaldetra.app.ui.screens

import androidx.compose.runtime.MutableState
import com.jaldetra.app.models.Objekt
import com.jaldetra.app.services.ObjekteStore

fun WizardLeisteUmbenennenBestaetigen(
    store: ObjekteStore,
    onAenderung: () -> Unit,
    neuerName: MutableState<String>,
    objekt: Objekt,
    zeigeUmbenennen: MutableState<Boolean>,
) {
    val name = neuerName.value.trim()
    if (name.isNotEmpty()) {
        // Looks the object up again in the store by id; with no match, nothing is saved and
        // onAenderung is not called.
        val gefunden = store.loadObjekte().firstOrNull { it.id == objekt.id }
        if (gefunden != null) {
            gefunden.bezeichnung = name
            store.saveObjekt(gefunden)
            onAenderung()
        }
    }
    zeigeUmbenennen.value = false
}
