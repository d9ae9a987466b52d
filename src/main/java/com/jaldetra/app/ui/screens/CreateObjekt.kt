package com.jaldetra.app.ui.screens

import com.jaldetra.app.models.Vermarktungsart
import kotlin.collections.mapOf
import kotlin.text.trim

internal class CreateObjekt(
    private val art: com.jaldetra.app.models.Objektart,
    private val onAnlegen: (Vermarktungsart, String, Map<String, String>) -> Unit,
    private val objektart: androidx.compose.runtime.MutableState<com.jaldetra.app.models.Objektart?>,
    private val adresse: androidx.compose.runtime.MutableState<String>,
    private val vermarktungsart: androidx.compose.runtime.MutableState<com.jaldetra.app.models.Vermarktungsart>,
) : () -> Unit {
    override fun invoke() {
        // The chosen art is written to state before onAnlegen runs.
        objektart.value = art
        // Falls keine Adresse eingegeben wurde, wird ein Standardtitel verwendet
        val titel = adresse.value.trim().ifEmpty { "Neues Objekt" }
        // Only the title gets the fallback; "strasse" can still be an empty string.
        onAnlegen(
            vermarktungsart.value, titel,
            mapOf(
                "strasse" to adresse.value.trim(),
                "objektart" to art.label,
            )
        )
    }
}
