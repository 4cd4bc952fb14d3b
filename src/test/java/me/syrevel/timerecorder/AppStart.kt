/*
 * Builds MainActivity through create, start and resume, and runs the queued main-thread work. It
 * then draws the window's decor view into an ARGB bitmap the size of that view and writes the
 * bitmap as a PNG.
 */
package me.syrevel.timerecorder

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import me.syrevel.timerecorder.page.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app under Robolectric, as Android does (App from the manifest, then MainActivity), and
 * saves what MainActivity shows as target/main-activity.png. Not a test: the README's start command
 * runs it by name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class AppStart {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Gives work handed to other threads time to post its results before the main looper runs
        // them.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.window.decorView
        // The qualifiers fix the screen size, so the decor view has a nonzero width and height for
        // createBitmap.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/main-activity.png").absoluteFile
        // use closes the stream even if compress fails; PNG is lossless, so the quality of 100 has
        // no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("MainActivity saved as $file")
    }
}
