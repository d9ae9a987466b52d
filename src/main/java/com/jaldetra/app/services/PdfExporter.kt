/*
 * Draws a one-page A4 exposé for an Objekt onto a PdfDocument canvas and writes it to the given
 * file. Sections are laid out top to bottom with a running cursorY, so each block's position
 * depends on whether the blocks above it were drawn. A single Paint is reconfigured (color, size,
 * bold) before each block. The first photo is loaded through ObjekteStore, texts and key figures
 * come from the Objekt, and the broker details from EinstellungenStore.
 */
package com.jaldetra.app.services

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.pdf.PdfDocument
import com.jaldetra.app.models.Objekt
import java.io.File
import java.io.FileOutputStream

/** Erzeugt A4-Exposé-PDFs mit Foto + Kennzahlen-Leiste. */
object PdfExporter {

    /**
     * Returns the same outputFile it was given once the PDF has been written; write errors
     * propagate to the caller after the document is closed.
     */
    fun erzeugeExposePdf(
        objekt: Objekt,
        store: ObjekteStore,
        einstellungen: EinstellungenStore,
        outputFile: File
    ): File {
        val pdfDocument = PdfDocument()
        // A4 @ 72 dpi
        val pageInfo = PdfDocument.PageInfo.Builder(595, 842, 1).create()
        val page = pdfDocument.startPage(pageInfo)
        val canvas: Canvas = page.canvas
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        val pageWidth = 595f
        val marginH = 36f
        // Content width is 595 - 2 × 36 = 523 points, shared by the header, photo and key-figure
        // strip.
        val contentW = pageWidth - marginH * 2

        // --- Farb-Header ---
        paint.color = Color.parseColor("#1F4F3D")
        val headerH = 40f
        canvas.drawRoundRect(RectF(marginH, marginH, marginH + contentW, marginH + headerH), 8f, 8f, paint)

        paint.color = Color.WHITE
        paint.textSize = 14f
        paint.isFakeBoldText = true
        val headerText = "EXPOSÉ — ${einstellungen.maklerName.uppercase()}"
        // Baseline at y = 61, inside the header box spanning y 36 to 76.
        canvas.drawText(headerText, marginH + 12f, marginH + 25f, paint)

        // --- Titel ---
        paint.color = Color.BLACK
        paint.textSize = 18f
        paint.isFakeBoldText = true
        val titel = objekt.expose?.titel ?: objekt.bezeichnung
        // The title baseline sits 16 points below the header (y = 92), and the text is cut to 45
        // characters because drawText does not wrap.
        canvas.drawText(titel.take(45), marginH, marginH + headerH + 16f, paint)

        // --- Foto ---
        val firstFoto = objekt.fotos.firstOrNull()
        // Without a photo the strip starts at y = 128; with one it starts at 128 + 200 + 20 = 348.
        var cursorY = marginH + headerH + 52f
        if (firstFoto != null) {
            // originalFilename is preferred, and filename is used only when it is empty; a bitmap
            // that fails to load skips the photo without advancing cursorY.
            val bildName = firstFoto.originalFilename.ifEmpty { firstFoto.filename }
            val bitmap = store.loadPhotoBitmap(bildName)
            if (bitmap != null) {
                val photoH = 200f
                val src = Rect(0, 0, bitmap.width, bitmap.height)
                val dst = RectF(marginH, cursorY, marginH + contentW, cursorY + photoH)
                // The full bitmap is drawn into a fixed 523 × 200 box, so its aspect ratio follows
                // the box.
                canvas.drawBitmap(bitmap, src, dst, paint)
                cursorY += photoH + 20f
            }
        }

        // --- Kennzahlen-Leiste ---
        paint.color = Color.parseColor("#F2F4F3")
        val stripH = 54f
        canvas.drawRoundRect(RectF(marginH, cursorY, marginH + contentW, cursorY + stripH), 8f, 8f, paint)

        paint.color = Color.BLACK
        paint.textSize = 12f
        paint.isFakeBoldText = true
        // Missing answers show as "Auf Anfrage" or "-"; the whole line is drawn 32 points down
        // into the strip.
        val kennzahlen = "Kaufpreis: ${objekt.antworten["kaufpreis"] ?: "Auf Anfrage"} €   |   " +
                "Wohnfläche: ${objekt.antworten["wohnflaeche"] ?: "-"} m²   |   " +
                "Zimmer: ${objekt.antworten["zimmer"] ?: "-"}"
        canvas.drawText(kennzahlen, marginH + 16f, cursorY + 32f, paint)
        cursorY += stripH + 20f

        // --- Beschreibung ---
        val expose = objekt.expose
        if (expose != null) {
            paint.color = Color.parseColor("#1F4F3D")
            paint.textSize = 14f
            paint.isFakeBoldText = true
            canvas.drawText("Objektbeschreibung", marginH, cursorY, paint)
            cursorY += 20f
            paint.color = Color.DKGRAY
            paint.textSize = 10f
            paint.isFakeBoldText = false
            // At most 5 description lines and 4 feature lines are drawn, each cut to 80
            // characters, with 14 points between lines.
            val beschreibungZeilen = expose.objektbeschreibung.lines().take(5)
            beschreibungZeilen.forEach { zeile ->
                canvas.drawText(zeile.take(80), marginH, cursorY, paint)
                cursorY += 14f
            }
            cursorY += 16f

            paint.color = Color.parseColor("#1F4F3D")
            paint.textSize = 14f
            paint.isFakeBoldText = true
            canvas.drawText("Ausstattung & Besonderheiten", marginH, cursorY, paint)
            cursorY += 20f
            paint.color = Color.DKGRAY
            paint.textSize = 10f
            paint.isFakeBoldText = false
            val ausstattungZeilen = expose.ausstattung.lines().take(4)
            ausstattungZeilen.forEach { zeile ->
                canvas.drawText(zeile.take(80), marginH, cursorY, paint)
                cursorY += 14f
            }
        }

        // --- Footer ---
        paint.color = Color.GRAY
        paint.textSize = 9f
        paint.isFakeBoldText = false
        // The footer baseline is fixed at 842 - 36 = 806, whatever cursorY has reached.
        canvas.drawText(
            "Erstellt mit JaldeTra Native Android | ${einstellungen.maklerName} | Tel: ${einstellungen.maklerTelefon}",
            marginH, 842f - marginH, paint
        )

        // The page must be finished before writeTo. close releases the document afterwards, also
        // when writing fails.
        pdfDocument.finishPage(page)
        try {
            FileOutputStream(outputFile).use { pdfDocument.writeTo(it) }
        } finally {
            pdfDocument.close()
        }

        return outputFile
    }
}
