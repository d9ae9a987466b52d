/*
 * Callable that finishes creating an object. It stores the chosen Objektart in shared state, then
 * passes the selected Vermarktungsart, a title and an attribute map to onAnlegen.
 */
package com.jaldetra.app.ui.screens

import androidx.compose.runtime.MutableState
import com.jaldetra.app.models.Objektart
import com.jaldetra.app.models.Vermarktungsart

internal class CreateObjekt(
    private val art: Objektart,
    private val onAnlegen: (Vermarktungsart, String, Map<String, String>) -> Unit,
    private val objektart: MutableState<Objektart?>,
    private val adresse: MutableState<String>,
    private val vermarktungsart: MutableState<Vermarktungsart>,
) : () -> Unit {
    override fun invoke() {
        objektart.value = art
        // Falls keine Adresse eingegeben wurde, wird ein Standardtitel verwendet
        val titel = adresse.value.trim().ifEmpty { "Neues Objekt" }
        // The strasse entry gets the trimmed address even when it is empty. For example, an input
        // of "  " gives the title "Neues Objekt" but a strasse of "".
        onAnlegen(
            vermarktungsart.value, titel,
            mapOf(
                "strasse" to adresse.value.trim(),
                "objektart" to art.label,
            )
        )
    }
}
