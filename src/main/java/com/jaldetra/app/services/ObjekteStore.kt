/*
 * Keeps a list of Objekt records in one JSON file under the app's files directory and stores their
 * photos as JPEG files in a sibling folder. Every change follows the same path: loadObjekte reads
 * and parses the whole file, the change is applied to that fresh list, and persistToDisk rewrites
 * the whole file, so no list is held between calls. Photo records in the JSON hold only file
 * names, which getPhotoFile resolves against the photo folder. serializeObjekt and parseObjekt
 * must stay in step, since each key written by one is read back by the other.
 */
package com.jaldetra.app.services

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.jaldetra.app.models.Analyse
import com.jaldetra.app.models.Expose
import com.jaldetra.app.models.Foto
import com.jaldetra.app.models.Objekt
import com.jaldetra.app.models.ObjektStatus
import com.jaldetra.app.models.Objektart
import com.jaldetra.app.models.RaumZuordnung
import com.jaldetra.app.models.Vermarktungsart
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

class ObjekteStore(private val context: Context) {

    /**
     * Both folders are created when the store is constructed, so later reads and writes can assume
     * they exist.
     */
    private val storageDir = File(context.filesDir, "JaldeTraData").apply { mkdirs() }
    private val photosDir = File(storageDir, "Photos").apply { mkdirs() }
    private val dbFile = File(storageDir, "objekte.json")

    // MARK: - Loading & Saving

    fun loadObjekte(): List<Objekt> {
        // A missing file and an unreadable or malformed one both yield an empty list, so callers
        // cannot tell them apart. An unreadable file is first moved aside, so the next save
        // cannot overwrite the objects it holds.
        if (!dbFile.exists()) return emptyList()
        return try {
            val jsonString = dbFile.readText()
            val jsonArray = JSONArray(jsonString)
            val list = mutableListOf<Objekt>()
            for (i in 0 until jsonArray.length()) {
                val obj = jsonArray.getJSONObject(i)
                // Any exception from parseObjekt, such as a missing id, aborts the whole loop, so
                // one bad entry sends the entire file to the catch below.
                list.add(parseObjekt(obj))
            }
            // geaendertAm is a String, so the order is lexicographic; for millisecond strings of
            // equal length, as saveObjekt writes them, this equals newest first.
            list.sortedByDescending { it.geaendertAm }
        } catch (e: Exception) {
            e.printStackTrace()
            dbFile.renameTo(File(storageDir, "objekte_${System.currentTimeMillis()}.defekt.json"))
            emptyList()
        }
    }

    fun saveObjekt(objekt: Objekt) {
        val objekte = loadObjekte().toMutableList()
        val idx = objekte.indexOfFirst { it.id == objekt.id }
        // The timestamp is written into the caller's instance before persisting, so the caller
        // also sees the new geaendertAm.
        objekt.geaendertAm = System.currentTimeMillis().toString()
        if (idx >= 0) {
            objekte[idx] = objekt
        } else {
            // New objects go to the front, matching the newest-first order that loadObjekte
            // returns.
            objekte.add(0, objekt)
        }
        persistToDisk(objekte)
    }

    fun deleteObjekt(id: String) {
        val objekte = loadObjekte().toMutableList()
        // An unknown id returns before any file is deleted or written.
        val obj = objekte.find { it.id == id } ?: return
        // Both the reduced and the original JPEG of every photo are removed; File.delete returns
        // false rather than throwing for a file that is already gone.
        obj.fotos.forEach { foto ->
            File(photosDir, foto.filename).delete()
            File(photosDir, foto.originalFilename).delete()
        }
        objekte.removeAll { it.id == id }
        persistToDisk(objekte)
    }

    /** Ersetzt die Antworten des gespeicherten Objekts; ein unbekanntes Objekt bleibt ungespeichert. */
    fun saveAntworten(objektId: String, antworten: Map<String, String>) {
        val obj = loadObjekte().find { it.id == objektId } ?: return
        obj.antworten.clear()
        obj.antworten.putAll(antworten)
        saveObjekt(obj)
    }

    // MARK: - Photos

    fun addPhotoToObjekt(objektId: String, bitmap: Bitmap): Foto? {
        val objekte = loadObjekte()
        val obj = objekte.find { it.id == objektId } ?: return null
        
        val timestamp = System.currentTimeMillis()
        // The millisecond time plus six characters of a random UUID keeps two photos taken in the
        // same millisecond apart; baseName also becomes the Foto id.
        val random = UUID.randomUUID().toString().take(6)
        val baseName = "img_${timestamp}_$random"
        val origName = "${baseName}_orig.jpg"
        val normName = "${baseName}_norm.jpg"
        
        val origFile = File(photosDir, origName)
        val normFile = File(photosDir, normName)
        
        // If either JPEG cannot be written, the method returns null and the stored object is left
        // unchanged.
        try {
            // Original speichern (hohe Qualität)
            FileOutputStream(origFile).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 92, out)
            }
            // Optimierte Version speichern (max 1280px)
            val optimized = resizeBitmap(bitmap, 1280)
            FileOutputStream(normFile).use { out ->
                optimized.compress(Bitmap.CompressFormat.JPEG, 82, out)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        
        val foto = Foto(
            id = baseName,
            filename = normName,
            originalFilename = origName
        )
        // obj comes from a fresh load; saveObjekt reloads again and replaces the stored entry by
        // id, so the new photo ends up after any existing ones.
        obj.fotos.add(foto)
        saveObjekt(obj)
        return foto
    }

    fun getPhotoFile(filename: String): File = File(photosDir, filename)

    fun loadPhotoBitmap(filename: String): Bitmap? {
        val file = getPhotoFile(filename)
        return if (file.exists()) BitmapFactory.decodeFile(file.absolutePath) else null
    }

    fun loadPhotoVorschau(filename: String, maxKante: Int): Bitmap? {
        val file = getPhotoFile(filename)
        if (!file.exists()) return null
        
        // Einfache Downsampling-Logik
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // decoded; non-positive values mean the file could not be read as an image.
        BitmapFactory.decodeFile(file.absolutePath, options)
        
        if (options.outWidth <= 0 || options.outHeight <= 0) return null
        
        var scale = 1
        // Doubles the sample size while the halved longer side still reaches maxKante; for 4000 px
        // and maxKante 1000: 2000≥1000 gives 2, 1000≥1000 gives 4, 500 stops, so the preview
        // decodes at about 1000 px, not below maxKante unless the original is smaller.
        while (maxOf(options.outWidth, options.outHeight) / (scale * 2) >= maxKante) {
            scale *= 2
        }
        
        val bitmapOptions = BitmapFactory.Options().apply {
            inSampleSize = scale
        }
        return BitmapFactory.decodeFile(file.absolutePath, bitmapOptions)
    }

    // MARK: - JSON Helpers

    private fun persistToDisk(objekte: List<Objekt>) {
        val jsonArray = JSONArray()
        objekte.forEach { jsonArray.put(serializeObjekt(it)) }
        // The whole file is overwritten on each save, indented by two spaces.
        dbFile.writeText(jsonArray.toString(2))
    }

    private fun resizeBitmap(bitmap: Bitmap, maxDim: Int): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        // An image that already fits is returned as the same instance, unscaled.
        if (maxOf(w, h) <= maxDim) return bitmap
        
        // Scales the longer side to maxDim and keeps the aspect ratio: 4000×3000 with maxDim 1280
        // gives ratio 0.32 and 1280×960; toInt truncates any fraction.
        val ratio = maxDim.toFloat() / maxOf(w, h).toFloat()
        val nw = (w * ratio).toInt()
        val nh = (h * ratio).toInt()
        return Bitmap.createScaledBitmap(bitmap, nw, nh, true)
    }

    private fun serializeObjekt(obj: Objekt): JSONObject {
        return JSONObject().apply {
            put("id", obj.id)
            put("bezeichnung", obj.bezeichnung)
            put("status", obj.status.id)
            put("vermarktungsart", obj.vermarktungsart.id)
            put("erstelltAm", obj.erstelltAm)
            put("geaendertAm", obj.geaendertAm)
            
            val fotosArr = JSONArray()
            obj.fotos.forEach { foto ->
                fotosArr.put(JSONObject().apply {
                    put("id", foto.id)
                    put("filename", foto.filename)
                    put("originalFilename", foto.originalFilename)
                    // A null room is written as an empty string, which parseObjekt turns back into
                    // null.
                    put("raum", foto.raum ?: "")
                })
            }
            put("fotos", fotosArr)
            
            val antObj = JSONObject()
            obj.antworten.forEach { (k, v) -> antObj.put(k, v) }
            put("antworten", antObj)

            // The analyse and expose keys are written only when present; parseObjekt reads their
            // absence as null.
            obj.analyse?.let { ana ->
                put("analyse", JSONObject().apply {
                    put("objektart", ana.objektart.id)
                    put("raeume", JSONArray(ana.raeume.map { r ->
                        JSONObject().put("fotoIndex", r.fotoIndex).put("raum", r.raum).put("merkmale", JSONArray(r.merkmale))
                    }))
                    put("merkmale", JSONArray(ana.merkmale))
                    put("highlights", JSONArray(ana.highlights))
                    put("zustand", ana.zustand)
                    // baustil is left out when null, which is why parseObjekt checks has() instead
                    // of reading a default.
                    ana.baustil?.let { put("baustil", it) }
                })
            }
            
            obj.expose?.let { exp ->
                put("expose", JSONObject().apply {
                    put("titel", exp.titel)
                    put("kurzbeschreibung", exp.kurzbeschreibung)
                    put("objektbeschreibung", exp.objektbeschreibung)
                    put("ausstattung", exp.ausstattung)
                    put("lage", exp.lage)
                    put("sonstiges", exp.sonstiges)
                    put("socialTeaser", exp.socialTeaser)
                    put("highlights", JSONArray(exp.highlights))
                })
            }
        }
    }

    private fun parseObjekt(obj: JSONObject): Objekt {
        val id = obj.getString("id")
        val bezeichnung = obj.getString("bezeichnung")
        val statusStr = obj.optString("status", "entwurf")
        // An unknown or missing status id falls back to ENTWURF instead of failing the load.
        val status = ObjektStatus.entries.find { it.id == statusStr } ?: ObjektStatus.ENTWURF
        val vermStr = obj.optString("vermarktungsart", "kauf")
        val ver = Vermarktungsart.fromId(vermStr)
        
        val fotosList = mutableListOf<Foto>()
        val fotosArr = obj.optJSONArray("fotos")
        if (fotosArr != null) {
            for (i in 0 until fotosArr.length()) {
                val f = fotosArr.getJSONObject(i)
                fotosList.add(Foto(
                    id = f.getString("id"),
                    filename = f.getString("filename"),
                    originalFilename = f.getString("originalFilename"),
                    raum = f.optString("raum").takeIf { it.isNotEmpty() }
                ))
            }
        }
        
        val antworten = mutableMapOf<String, String>()
        val antObj = obj.optJSONObject("antworten")
        if (antObj != null) {
            antObj.keys().forEach { key ->
                antworten[key] = antObj.getString(key)
            }
        }
        
        val expObj = obj.optJSONObject("expose")
        val expose = if (expObj != null) {
            Expose(
                titel = expObj.optString("titel"),
                kurzbeschreibung = expObj.optString("kurzbeschreibung"),
                objektbeschreibung = expObj.optString("objektbeschreibung"),
                ausstattung = expObj.optString("ausstattung"),
                lage = expObj.optString("lage"),
                sonstiges = expObj.optString("sonstiges"),
                socialTeaser = expObj.optString("socialTeaser"),
                highlights = strings(expObj.optJSONArray("highlights"))
            )
        } else null

        val anaObj = obj.optJSONObject("analyse")
        val analyse = if (anaObj != null) {
            // A missing raeume array counts as no rooms.
            val raeumeArr = anaObj.optJSONArray("raeume") ?: JSONArray()
            Analyse(
                objektart = Objektart.entries.find { it.id == anaObj.optString("objektart") } ?: Objektart.SONSTIGE,
                raeume = (0 until raeumeArr.length()).map { i ->
                    val r = raeumeArr.getJSONObject(i)
                    // fotoIndex and raum are read with getInt and getString, so a room entry
                    // without them throws and makes the whole load fail.
                    RaumZuordnung(r.getInt("fotoIndex"), r.getString("raum"), strings(r.optJSONArray("merkmale")))
                },
                merkmale = strings(anaObj.optJSONArray("merkmale")),
                highlights = strings(anaObj.optJSONArray("highlights")),
                zustand = anaObj.optString("zustand", "Gepflegt"),
                baustil = if (anaObj.has("baustil")) anaObj.getString("baustil") else null
            )
        } else null
        
        // Missing timestamps default to the current time at load; they are stored only when the
        // object is saved again.
        return Objekt(
            id = id,
            bezeichnung = bezeichnung,
            status = status,
            vermarktungsart = ver,
            fotos = fotosList,
            analyse = analyse,
            antworten = antworten,
            expose = expose,
            erstelltAm = obj.optString("erstelltAm", System.currentTimeMillis().toString()),
            geaendertAm = obj.optString("geaendertAm", System.currentTimeMillis().toString())
        )
    }

    /**
     * A missing array yields an empty list; each element is read with getString.
     */
    private fun strings(arr: JSONArray?): List<String> =
        if (arr == null) emptyList() else (0 until arr.length()).map { arr.getString(it) }
}
