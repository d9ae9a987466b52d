/*
 * Shows the text fields of one Objekt's expose as a column of TextKarte cards, each with a label,
 * text, current value and height. Each edit writes the new text straight into objekt.expose and
 * then saves the whole Objekt through store.saveObjekt, so every change is stored at once rather
 * than batched. When composed, objekt.expose must be non-null, or the !! accesses throw.
 */
package com.jaldetra.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.jaldetra.app.models.Objekt
import com.jaldetra.app.services.ObjekteStore

internal class ExposeFormItem(
    private val objekt: Objekt,
    private val store: ObjekteStore,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
            TextKarte("Titel", "Die Überschrift der Anzeige.", objekt.expose!!.titel, 56.dp) {
                // The expose is read again with !! inside each callback rather than captured, so
                // the edit goes to whatever expose the Objekt holds when the callback runs.
                objekt.expose!!.titel = it
                store.saveObjekt(objekt)
            }
            TextKarte(
                "Kurzbeschreibung", "Zwei, drei Sätze für den ersten Eindruck.",
                objekt.expose!!.kurzbeschreibung, 110.dp,
            ) {
                objekt.expose!!.kurzbeschreibung = it
                store.saveObjekt(objekt)
            }
            TextKarte(
                "Objektbeschreibung", null, objekt.expose!!.objektbeschreibung, 180.dp,
            ) {
                objekt.expose!!.objektbeschreibung = it
                store.saveObjekt(objekt)
            }
            TextKarte("Ausstattung", null, objekt.expose!!.ausstattung, 150.dp) {
                objekt.expose!!.ausstattung = it
                store.saveObjekt(objekt)
            }
            TextKarte("Lage & Umgebung", null, objekt.expose!!.lage, 150.dp) {
                objekt.expose!!.lage = it
                store.saveObjekt(objekt)
            }
            TextKarte("Sonstiges", "Provision, Termine, rechtliche Hinweise.", objekt.expose!!.sonstiges, 110.dp) {
                objekt.expose!!.sonstiges = it
                store.saveObjekt(objekt)
            }
        }
    }
}
