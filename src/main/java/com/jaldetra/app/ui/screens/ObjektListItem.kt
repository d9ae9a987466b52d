package com.jaldetra.app.ui.screens

import androidx.compose.runtime.Composable

import com.jaldetra.app.models.Objekt
import com.jaldetra.app.services.ObjekteStore

/** One row of the object list: an [ObjektZeile] card that opens the object when clicked. */
@Composable
internal fun ObjektListItem(index: Int, gefiltert: List<Objekt>, store: ObjekteStore, onOeffneObjekt: (String) -> Unit) {
    val objekt = gefiltert[index]
    // Passes the id, not the index, so the callback names the object whatever filter is active.
    ObjektZeile(objekt = objekt, store = store, onClick = { onOeffneObjekt(objekt.id) })
}
