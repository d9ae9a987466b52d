/*
 * Robolectric renders with native graphics at a fixed 411×891 dp xhdpi configuration. The test
 * asserts nothing: it fails only if startup, drawing or writing the file throws.
 */
package com.jaldetra.app

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** Startet die App (MainActivity unter Robolectric) und speichert den ersten Bildschirm als target/start.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class AppStart {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Pending main-looper work must run before the decor view is measured; a zero width or
        // height would make createBitmap throw.
        ShadowLooper.idleMainLooper()
        val decor = activity.window.decorView
        val bild = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bild))
        val datei = File("target/start.png")
        // Quality 100 is passed, which PNG ignores because it is lossless.
        datei.outputStream().use { bild.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Erster Bildschirm: ${datei.absolutePath}")
    }
}
