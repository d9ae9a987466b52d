package com.jaldetra.app.ui.screens

import androidx.compose.runtime.MutableState

import com.jaldetra.app.models.Objekt
import com.jaldetra.app.models.ObjektStatus
import com.jaldetra.app.services.KiEngine
import com.jaldetra.app.services.ObjekteStore

// Erzeugt das Exposé per KI und speichert es am Objekt; danach wird der
// Erzeugt-Status zurückgesetzt und die Version erhöht.
suspend fun exposeGenerieren(
    objekt: Objekt,
    store: ObjekteStore,
    objektId: String,
    generieren: MutableState<Boolean>,
    version: MutableState<Int>,
) {
    // If generation throws, nothing below runs, so generieren is left unchanged and version is not
    // incremented.
    val expose = KiEngine.getInstance().generiereExpose(objekt)
    // Liste neu laden und nur das passende Objekt aktualisieren.
    val gefunden = store.loadObjekte().firstOrNull { it.id == objektId }
    // When no stored object matches objektId, the exposé is discarded, yet both states below are
    // still updated.
    if (gefunden != null) {
        gefunden.expose = expose
        gefunden.status = ObjektStatus.EXPOSE_FERTIG
        store.saveObjekt(gefunden)
    }
    generieren.value = false
    version.value++
}
