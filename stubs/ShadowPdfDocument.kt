// STAND-IN for the host's PDF writer, not the app's code: Robolectric has no shadow for
// android.graphics.pdf.PdfDocument, whose native document never opens on the JVM ("document is
// closed!"). Each page gets a Canvas over a white Bitmap, so the app's own drawing runs unchanged;
// writeTo puts the finished pages, one JPEG image each, into a real PDF file through PDFBox.
// Registered in src/test/resources/robolectric.properties; it draws real pixels in NATIVE graphics mode.
package com.jaldetra.app.stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.pdf.PdfDocument
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.ByteArrayOutputStream
import java.io.OutputStream

@Implements(PdfDocument::class)
class ShadowPdfDocument {
    private val seiten = mutableListOf<Pair<PdfDocument.PageInfo, Bitmap>>()

    @Implementation
    protected fun startPage(info: PdfDocument.PageInfo): PdfDocument.Page {
        val bild = Bitmap.createBitmap(info.pageWidth, info.pageHeight, Bitmap.Config.ARGB_8888)
        bild.eraseColor(Color.WHITE)
        seiten += info to bild
        val erzeuge = PdfDocument.Page::class.java
            .getDeclaredConstructor(Canvas::class.java, PdfDocument.PageInfo::class.java)
        erzeuge.isAccessible = true
        return erzeuge.newInstance(Canvas(bild), info)
    }

    @Implementation
    protected fun finishPage(page: PdfDocument.Page) = Unit

    @Implementation
    protected fun writeTo(out: OutputStream) {
        PDDocument().use { dokument ->
            for ((info, bild) in seiten) {
                val breite = info.pageWidth.toFloat()
                val hoehe = info.pageHeight.toFloat()
                val seite = PDPage(PDRectangle(breite, hoehe))
                dokument.addPage(seite)
                val jpeg = ByteArrayOutputStream().also { bild.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                val bildObjekt = JPEGFactory.createFromByteArray(dokument, jpeg.toByteArray())
                PDPageContentStream(dokument, seite).use { it.drawImage(bildObjekt, 0f, 0f, breite, hoehe) }
            }
            dokument.save(out)
        }
    }

    @Implementation
    protected fun close() = Unit
}
