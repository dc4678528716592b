// The host that starts the app on this machine, standing in for an Android device: Robolectric runs the real
// MyApplication and the manifest's launcher activity against the stand-in API server, and the screen shown is
// saved as a PNG. Run it with ./start (README).
package com.belsalio.host

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.belsalio.stubserver.ApiServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val server = ApiServer.start(System.getProperty("start.port", "0").toInt())
        System.setProperty("belsalio.api.url", server.baseUrl())
        println("Stand-in API server: ${server.baseUrl()}")
        val context = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        val info = context.packageManager.queryIntentActivities(launch, 0).first().activityInfo
        val activity = Robolectric.buildActivity(Class.forName(info.name) as Class<android.app.Activity>,
            launch.setClassName(context, info.name)).setup().get()
        // Let the screen's requests come back and their results reach the main thread.
        val end = System.currentTimeMillis() + System.getProperty("start.wait", "3000").toLong()
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        val shown = shadowOf(activity).nextStartedActivity?.component?.className
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val png = File(System.getProperty("start.png", "target/screen.png")).absoluteFile
        png.parentFile.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Started ${info.name}" + (shown?.let { "; it opened $it" } ?: ""))
        println("Screen saved to $png")
        server.stop()
    }
}
