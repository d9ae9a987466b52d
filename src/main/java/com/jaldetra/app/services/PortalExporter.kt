/*
 * Packs an Objekt into a ZIP file in outputDir: first the OpenImmo XML from OpenImmoGenerator,
 * then each readable photo re-encoded as JPEG. Photo entries use the same <immoId>_nn.jpg scheme
 * as the XML's pfad elements, with nn the 1-based photo position.
 */
package com.jaldetra.app.services

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.jaldetra.app.models.Objekt
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Erzeugt ein Portal-ZIP: OpenImmo-XML + alle Fotos als JPG.
 */
object PortalExporter {

    @Throws(IOException::class)
    fun erzeugeExportZip(
        objekt: Objekt,
        einstellungen: EinstellungenStore,
        store: ObjekteStore,
        outputDir: File
    ): File {
        // Empty settings fall back to "IMM" and "12345", so the base name reads like
        // IMM_12345_<seconds>; the XML and ZIP share it and differ only in extension.
        val anbieterKuerzel = einstellungen.anbieterKuerzel.ifEmpty { "IMM" }
        val anbieternr = einstellungen.anbieternummer.ifEmpty { "12345" }
        val timestamp = System.currentTimeMillis() / 1000
        val basisName = "${anbieterKuerzel}_${anbieternr}_$timestamp"
        val xmlName = "$basisName.xml"
        val zipName = "$basisName.zip"

        val zipFile = File(outputDir, zipName)
        // use closes the ZIP stream, and with it the file stream, also when a photo step throws.
        ZipOutputStream(FileOutputStream(zipFile)).use { zos ->
            // 1. OpenImmo XML
            val xml = OpenImmoGenerator.erzeugeOpenImmoXML(objekt, einstellungen)
            zos.putNextEntry(ZipEntry(xmlName))
            zos.write(xml.toByteArray(Charsets.UTF_8))
            zos.closeEntry()

            // 2. Fotos als JPG
            val immoId = objekt.id.replace(Regex("[^a-zA-Z0-9_-]"), "")
            objekt.fotos.forEachIndexed { idx, foto ->
                val bildName = "${immoId}_${String.format(Locale.US, "%02d", idx + 1)}.jpg"
                val quellDateiname = foto.originalFilename.ifEmpty { foto.filename }
                val file = store.getPhotoFile(quellDateiname)
                // A missing file, or one BitmapFactory cannot decode, is skipped; idx still
                // advances, so the entry numbering then has a gap.
                if (file.exists()) {
                    // JPG-Komprimierung (max 1920px, 85% Qualität)
                    val bitmap = BitmapFactory.decodeFile(file.absolutePath)
                    if (bitmap != null) {
                        val resized = bitmap.resizeBitmap(1920)
                        val baos = ByteArrayOutputStream()
                        resized.compress(Bitmap.CompressFormat.JPEG, 85, baos)
                        val data = baos.toByteArray()
                        zos.putNextEntry(ZipEntry(bildName))
                        zos.write(data)
                        zos.closeEntry()
                    }
                }
            }
        }
        return zipFile
    }

    /**
     * The longer side is capped at maxKante. For example, 4000 × 3000 is scaled by 0.48 to 1920
     * × 1440. Smaller images are returned unchanged, and sizes are truncated by toInt.
     */
    private fun Bitmap.resizeBitmap(maxKante: Int): Bitmap {
        val w = width
        val h = height
        val maxDim = maxOf(w, h)
        if (maxDim <= maxKante) return this
        val scale = maxKante.toFloat() / maxDim
        val newW = (w * scale).toInt()
        val newH = (h * scale).toInt()
        // The filter flag smooths the downscaled pixels.
        return Bitmap.createScaledBitmap(this, newW, newH, true)
    }
}
