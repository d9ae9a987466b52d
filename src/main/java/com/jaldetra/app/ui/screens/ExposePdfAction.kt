/*
 * Exports one Objekt's expose to a PDF in the app cache directory and then reports the file name
 * in a long toast.
 */
package com.jaldetra.app.ui.screens

import android.content.Context
import android.widget.Toast

import com.jaldetra.app.models.Objekt
import com.jaldetra.app.services.EinstellungenStore
import com.jaldetra.app.services.ObjekteStore
import com.jaldetra.app.services.PdfExporter

import java.io.File

/** PDF-Export ausloesen und per Toast den Dateinamen melden. */
internal class ExposePdfAction(
    private val context: Context,
    private val objekt: Objekt,
    private val store: ObjekteStore,
    private val einstellungen: EinstellungenStore,
) : () -> Unit {
    override fun invoke() {
        // The name depends only on the object id, so every export of the same object targets one
        // path; id 42 gives Expose_42.pdf.
        val datei = File(context.cacheDir, "Expose_${objekt.id}.pdf")
        PdfExporter.erzeugeExposePdf(objekt, store, einstellungen, datei)
        // Reached only after erzeugeExposePdf returns; an exception there skips the toast.
        Toast.makeText(context, "PDF erzeugt: ${datei.name}", Toast.LENGTH_LONG).show()
    }
}
