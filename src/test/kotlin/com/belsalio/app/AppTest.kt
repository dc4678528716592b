package com.belsalio.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import org.robolectric.RuntimeEnvironment
import com.belsalio.app.ui.home.HomeActivity
import com.belsalio.app.ui.splash.SplashActivity
import com.belsalio.stubserver.ApiServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Runs each test against a fresh stand-in API server, with the app's requests pointed at it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: ApiServer
    lateinit var home: HomeActivity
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
        RxJavaPlugins.reset()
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

    /** Errors no subscriber took (on a device, a crash), collected from here to the test's end. */
    fun crashes(): List<Throwable> = ArrayList<Throwable>().also { l -> RxJavaPlugins.setErrorHandler { it.printStackTrace(); l.add(it) } }

    /** Takes [screen] out of home while its latest request is out, then lets the answer come: the crashes meanwhile. */
    fun crashesAnsweredAfterRemoving(screen: Fragment): List<Throwable> {
        val request = home.disposable!!
        val crashes = crashes()
        home.supportFragmentManager.beginTransaction().remove(screen).commitNow()
        waitFor("answer after leaving") { request.isDisposed }
        return crashes
    }

    fun nextStarted(activity: Activity): String? = shadowOf(activity).nextStartedActivity?.component?.className

    fun prefs() = context.getSharedPreferences("language", Context.MODE_PRIVATE)

    /** A seed member's bearer token, as the stand-in server issues it. */
    fun token(memberId: String = "10245"): String = ApiServer.token("EM", memberId)

    /** Saves [memberId]'s login, starts the splash and builds the HomeActivity it opens, as the app does. */
    fun startHomeController(memberId: String = "10245", theme: String = "NORMAL"): ActivityController<HomeActivity> {
        prefs().edit().putString("user", """{"access_token":"${token(memberId)}","token_type":"bearer","memberID":"$memberId"}""")
            .putString("ThemeCode", theme).commit()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: Intent? = null
        // Screens started earlier in the test (such as Dexter's) are passed over.
        waitFor("splash opens home") {
            next = shadowOf(splash).nextStartedActivity
            next?.component?.className == HomeActivity::class.java.name
        }
        return Robolectric.buildActivity(HomeActivity::class.java, next).setup()
    }

    /** The logged-in start, once HomeActivity holds the member's profile from the server. */
    fun startHome(memberId: String = "10245", theme: String = "NORMAL"): HomeActivity {
        home = startHomeController(memberId, theme).get()
        waitFor("profile") { home.homeViewModel.profileDetails.value != null }
        return home
    }

    /** Asks the stand-in server directly, as [memberId] (to read what it keeps, or set up a precondition). */
    fun api(path: String, form: String? = null, memberId: String = "10245"): JsonObject {
        val c = URL(server.baseUrl() + path).openConnection() as HttpURLConnection
        c.setRequestProperty("Authorization", "bearer ${token(memberId)}")
        if (form != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            c.outputStream.use { it.write(form.toByteArray()) }
        }
        return JsonParser.parseString(c.inputStream.bufferedReader().readText()).asJsonObject
    }

    /** The member's profile as the stand-in server now holds it. */
    fun serverProfile(memberId: String = "10245"): JsonObject =
        api("api/MemberProfile/getMemberProfileDetail?member_id=$memberId", memberId = memberId)
            .getAsJsonArray("data")[0].asJsonObject

    /** Restarts the stand-in server on a copy of the seed changed by [edit]. */
    fun serveSeed(edit: (String) -> String) {
        server.stop()
        val seed = File.createTempFile("seed", ".json").apply { deleteOnExit() }
        seed.writeText(edit(File("stubs/seed.json").readText()))
        System.setProperty("stubserver.seed", seed.path)
        try {
            server = ApiServer.start(0)
        } finally {
            System.clearProperty("stubserver.seed")
        }
        System.setProperty("belsalio.api.url", server.baseUrl())
    }
}
