/*
 * Builds the portal export ZIP for one Objekt, marks the Objekt as exported, and passes the file
 * to Android's share chooser. The class is a no-argument function object, so it can serve directly
 * as a click handler, and invoke runs every step synchronously. On success it increments the
 * shared version counter. Any exception is stored as a German message in exportFehler and is not
 * propagated.
 */
package com.jaldetra.app.ui.screens

import android.content.Context
import android.content.Intent

import androidx.compose.runtime.MutableState
import androidx.core.content.FileProvider

import com.jaldetra.app.models.Objekt
import com.jaldetra.app.models.ObjektStatus
import com.jaldetra.app.services.EinstellungenStore
import com.jaldetra.app.services.ObjekteStore
import com.jaldetra.app.services.PortalExporter

class ExportPortalAction(
    private val objekt: Objekt,
    private val einstellungen: EinstellungenStore,
    private val store: ObjekteStore,
    private val context: Context,
    private val version: MutableState<Int>,
    private val exportFehler: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        try {
            // The ZIP goes under cacheDir. If that location is not covered by the FileProvider
            // configuration, getUriForFile throws IllegalArgumentException, which the catch below
            // records.
            val file = PortalExporter.erzeugeExportZip(objekt, einstellungen, store, context.cacheDir)
            // The status is saved before sharing, so a failure in startActivity still leaves the
            // Objekt marked as exported.
            objekt.status = ObjektStatus.EXPORTIERT
            store.saveObjekt(objekt)
            version.value++
            val uri = FileProvider.getUriForFile(
                context,
                "com.jaldetra.app.fileprovider",
                file
            )
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "application/zip"
                putExtra(Intent.EXTRA_STREAM, uri)
                // This grant lets the app the user picks read the content URI without any storage
                // permission of its own.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            context.startActivity(Intent.createChooser(intent, "OpenImmo ZIP teilen"))
        } catch (e: Exception) {
            exportFehler.value = "Das Portal-Paket konnte nicht erstellt werden. ${e.message}"
        }
    }
}
