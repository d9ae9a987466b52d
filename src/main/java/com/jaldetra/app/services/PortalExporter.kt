package com.jaldetra.app.services

import com.jaldetra.app.models.Objekt
import java.io.File
import java.io.IOException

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
        val anbieterKuerzel = einstellungen.anbieterKuerzel.ifEmpty { "IMM" }
        val anbieternr = einstellungen.anbieternummer.ifEmpty { "12345" }
        // The timestamp is in seconds. Two exports with the same prefix in the same second produce
        // the same name and overwrite the file.
        val timestamp = System.currentTimeMillis() / 1000
        val basisName = "${anbieterKuerzel}_${anbieternr}_$timestamp"
        val xmlName = "$basisName.xml"
        val zipName = "$basisName.zip"

        val zipFile = File(outputDir, zipName)
        // use closes the ZIP even if an entry fails. The XML entry is always written first.
        java.util.zip.ZipOutputStream(java.io.FileOutputStream(zipFile)).use { zos ->
            // 1. OpenImmo XML
            val xml = OpenImmoGenerator.erzeugeOpenImmoXML(objekt, einstellungen)
            zos.putNextEntry(java.util.zip.ZipEntry(xmlName))
            zos.write(xml.toByteArray(Charsets.UTF_8))
            zos.closeEntry()

            // 2. Fotos als JPG
            val immoId = objekt.id.replace(Regex("[^a-zA-Z0-9_-]"), "")
            objekt.fotos.forEachIndexed { idx, foto ->
                val bildName = "${immoId}_${String.format(java.util.Locale.US, "%02d", idx + 1)}.jpg"
                val quellDateiname = foto.originalFilename.ifEmpty { foto.filename }
                val file = store.getPhotoFile(quellDateiname)
                // Missing or undecodable photos get no entry, but the index still advances, so the
                // remaining names keep the numbering from the XML.
                if (file.exists()) {
                    // JPG-Komprimierung (max 1920px, 85% Qualität)
                    val bitmap = android.graphics.BitmapFactory.decodeFile(file.absolutePath)
                    if (bitmap != null) {
                        val resized = bitmap.resizeBitmap(1920)
                        val baos = java.io.ByteArrayOutputStream()
                        // Every photo is re-encoded as JPEG at quality 85, whatever its source
                        // format.
                        resized.compress(android.graphics.Bitmap.CompressFormat.JPEG, 85, baos)
                        val data = baos.toByteArray()
                        zos.putNextEntry(java.util.zip.ZipEntry(bildName))
                        zos.write(data)
                        zos.closeEntry()
                    }
                }
            }
        }
        return zipFile
    }

    /**
     * The longer side is capped at maxDiameter. For example, 4000 × 3000 is scaled by 0.48 to 1920
     * × 1440. Smaller images are returned unchanged, and sizes are truncated by toInt.
     */
    private fun android.graphics.Bitmap.resizeBitmap(maxDiameter: Int): android.graphics.Bitmap {
        val w = width
        val h = height
        val maxDim = maxOf(w, h)
        if (maxDim <= maxDiameter) return this
        val scale = maxDiameter.toFloat() / maxDim
        val newW = (w * scale).toInt()
        val newH = (h * scale).toInt()
        return android.graphics.Bitmap.createScaledBitmap(this, newW, newH, true)
    }
}
