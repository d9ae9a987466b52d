/*
 * Tests ObjekteStore against the Robolectric files directory: list order, replacing and deleting
 * by id, round-tripping every part of an object, photo files tied to their object, and how an
 * unreadable data file is handled.
 */
package com.jaldetra.app.services

import android.graphics.Bitmap
import androidx.test.core.app.ApplicationProvider
import com.jaldetra.app.models.Analyse
import com.jaldetra.app.models.Expose
import com.jaldetra.app.models.Objekt
import com.jaldetra.app.models.ObjektStatus
import com.jaldetra.app.models.Objektart
import com.jaldetra.app.models.RaumZuordnung
import com.jaldetra.app.models.Vermarktungsart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ObjekteStoreTest {
    private val kontext = ApplicationProvider.getApplicationContext<android.content.Context>()
    private val store = ObjekteStore(kontext)

    @Test
    fun neuesteZuerstUndLoeschenNachId() {
        val a = Objekt(bezeichnung = "A")
        val b = Objekt(bezeichnung = "B")
        store.saveObjekt(a)
        // The sleeps keep save times apart, so the newest-first order is deterministic.
        Thread.sleep(2)
        store.saveObjekt(b)
        assertEquals(listOf("B", "A"), store.loadObjekte().map { it.bezeichnung })
        Thread.sleep(2)
        // Saving an existing id replaces the entry and moves it to the front instead of adding a
        // second copy.
        store.saveObjekt(a.apply { bezeichnung = "A2" })
        assertEquals(listOf("A2", "B"), store.loadObjekte().map { it.bezeichnung })
        // An unknown id is ignored without throwing.
        store.deleteObjekt("unbekannt")
        store.deleteObjekt(b.id)
        assertEquals(listOf(a.id), store.loadObjekte().map { it.id })
    }

    @Test
    fun alleTeileUeberlebenDasNeuladen() {
        val o = Objekt(bezeichnung = "Rundreise", status = ObjektStatus.EXPOSE_FERTIG, vermarktungsart = Vermarktungsart.MIETE)
        o.antworten["kaltmiete"] = "1200"
        o.analyse = Analyse(
            objektart = Objektart.MAISONETTE,
            raeume = listOf(RaumZuordnung(0, "Küche", listOf("Kochinsel"))),
            merkmale = listOf("Kochinsel"),
            highlights = listOf("Offene Küche"),
            zustand = "Neuwertig",
            baustil = "Altbau",
        )
        o.expose = Expose(titel = "T", lage = "Ruhig", highlights = listOf("Garten", "Kamin"), socialTeaser = "Neu!")
        store.saveObjekt(o)
        // The saved answers win over the value the object had: 1200 becomes 1250.
        store.saveAntworten(o.id, mapOf("kaltmiete" to "1250", "zimmer" to "3"))

        // A second store instance reads the data back, so the check covers what was written, not a
        // value held by the first instance.
        val geladen = ObjekteStore(kontext).loadObjekte().single()
        assertEquals(o.analyse, geladen.analyse)
        assertEquals(mapOf("kaltmiete" to "1250", "zimmer" to "3"), geladen.antworten)
        assertEquals(listOf("Garten", "Kamin"), geladen.expose!!.highlights)
        assertEquals("Ruhig", geladen.expose!!.lage)
        assertEquals(Vermarktungsart.MIETE, geladen.vermarktungsart)
        assertEquals(ObjektStatus.EXPOSE_FERTIG, geladen.status)
    }

    @Test
    fun fotosMitDateienAnlegenUndLoeschen() {
        val o = Objekt(bezeichnung = "Fotos")
        store.saveObjekt(o)
        // An unknown object id returns null.
        assertNull(store.addPhotoToObjekt("fehlt", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)))
        val foto = store.addPhotoToObjekt(o.id, Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888))!!
        // Each photo has two files, the stored image and the original.
        val dateien = listOf(store.getPhotoFile(foto.filename), store.getPhotoFile(foto.originalFilename))
        assertTrue(dateien.all { it.exists() })
        assertEquals(listOf(foto.id), store.loadObjekte().single().fotos.map { it.id })
        store.deleteObjekt(o.id)
        // Deleting the object also deletes both photo files.
        assertFalse(dateien.any { it.exists() })
    }

    @Test
    fun kaputteDateiGibtLeereListeUndBleibtErhalten() {
        store.saveObjekt(Objekt(bezeichnung = "X"))
        val ordner = java.io.File(kontext.filesDir, "JaldeTraData")
        // One entry lacks an id, and the whole file then loads as an empty list.
        val kaputt = "[{\"bezeichnung\":\"ohne id\"},{\"id\":\"a\",\"bezeichnung\":\"Altbau\"}]"
        java.io.File(ordner, "objekte.json").writeText(kaputt)
        assertTrue(store.loadObjekte().isEmpty())
        store.saveObjekt(Objekt(bezeichnung = "Neu"))
        assertEquals(listOf("Neu"), store.loadObjekte().map { it.bezeichnung })
        // After the next save the list holds only the new object, and the unreadable text is still
        // kept in a file in the same folder.
        assertTrue(ordner.listFiles()!!.any { it.isFile && it.readText() == kaputt })
    }
}
