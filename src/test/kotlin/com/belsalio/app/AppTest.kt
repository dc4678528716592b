package com.belsalio.app

import android.app.Activity
import android.content.Context
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.belsalio.stubserver.ApiServer
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Runs each test against a fresh stand-in API server, with the app's requests pointed at it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: ApiServer
    val context: Context get() = RuntimeEnvironment.getApplication()

    /** A device's location fix, which the host's location service reports (stubs/host). */
    fun setDeviceLocation(latitude: Double, longitude: Double) {
        shadowOf(context as android.app.Application).grantPermissions(
            android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager
        shadowOf(manager).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER,
            android.location.Location(android.location.LocationManager.GPS_PROVIDER).apply {
                this.latitude = latitude
                this.longitude = longitude
            })
    }

    @Before
    fun startServer() {
        // Each test is a fresh app process: Dexter keeps its request state in a static field.
        com.karumi.dexter.Dexter::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        server = ApiServer.start(0)
        System.setProperty("belsalio.api.url", server.baseUrl())
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** Lets the main looper run until the condition holds, as the app's requests come back. */
    fun waitFor(what: String = "condition", timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    fun nextStarted(activity: Activity): String? = shadowOf(activity).nextStartedActivity?.component?.className

    fun prefs() = context.getSharedPreferences("language", Context.MODE_PRIVATE)
}
