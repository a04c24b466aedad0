/*
 * main starts Backend on the backend.port property (8080 by default) and points backend.url at it.
 * It then runs the start test through JUnit, prints any failure traces, stops the backend and
 * exits with 0 only on success. The test brings SplashActivity up to resumed, prints the non-blank
 * texts of the activity App holds as current, and saves that window as a PNG.
 */
package com.ixvanor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.ixvanor.backend.Backend
import com.ixvanor.ui.splash.SplashActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The README's start command: the backend stand-in, then the app's launcher under Robolectric (its host here). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val root = App.currentActivity.window.decorView
        println("Screen: " + App.currentActivity.javaClass.simpleName)
        TestSupport.texts(root).filter { it.isNotBlank() }.forEach { println("  " + it) }
        // Needs a laid-out window, because createBitmap rejects a zero width or height.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(System.getProperty("screenshot", "target/screenshot.png"))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: " + file.absolutePath + " (" + activity.javaClass.simpleName + " started)")
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val backend = Backend.start(Integer.getInteger("backend.port", 8080))
            // Must be set before Api is first loaded, since Api's static fields build the services
            // from baseUrl() at that point.
            System.setProperty("backend.url", "http://127.0.0.1:" + backend.port() + "/")
            val result = JUnitCore.runClasses(Launcher::class.java)
            result.failures.forEach { println(it.trace) }
            backend.stop()
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
