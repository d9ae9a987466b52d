/*
 * Runs the photo analysis, then writes its results into the freshly loaded stored object, not the
 * one passed in. Afterwards it clears the analysing flag and calls the change callback.
 */
package com.jaldetra.app.ui.screens

import androidx.compose.runtime.MutableState

import com.jaldetra.app.models.Objekt
import com.jaldetra.app.models.ObjektStatus
import com.jaldetra.app.services.KiEngine
import com.jaldetra.app.services.ObjekteStore

/**
 * Analysiert die Fotos des Objekts, speichert Analyse, Status und
 * Raum-Zuordnungen im gespeicherten Objekt und meldet die Änderung.
 */
internal suspend fun analysiereUndSpeichern(
    objekt: Objekt,
    store: ObjekteStore,
    onAenderung: () -> Unit,
    analysieren: MutableState<Boolean>
) {
    val analyse = KiEngine.getInstance().analysiereFotos(objekt.fotos, objekt.bezeichnung)
    // If no stored object has this id, nothing is saved, but the flag and the callback still run.
    store.loadObjekte().firstOrNull { it.id == objekt.id }?.let { gespeichert ->
        gespeichert.analyse = analyse
        gespeichert.status = ObjektStatus.ANALYSIERT
        // Rooms are assigned to photos by position. With 5 rooms and 3 photos, only the first 3
        // photos get a room.
        analyse.raeume.forEachIndexed { index, zuordnung ->
            if (index < gespeichert.fotos.size) {
                gespeichert.fotos[index].raum = zuordnung.raum
            }
        }
        store.saveObjekt(gespeichert)
    }
    // This is reached only when the steps above return without throwing.
    analysieren.value = false
    onAenderung()
}
