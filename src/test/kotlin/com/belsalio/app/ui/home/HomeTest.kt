package com.belsalio.app.ui.home

import android.app.Dialog
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.belsalio.app.AppTest
import com.belsalio.app.ui.splash.SplashActivity
import com.belsalio.stubserver.ApiServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** Starts HomeActivity the way the app does for a member with a saved login. */
abstract class HomeTest : AppTest() {

    /** Seed member 10245 (NORMAL theme) and the army member 10310 (ARMY theme). */
    val member = "10245" to "EM10245Kfb8735b2"
    val armyMember = "10310" to "EM10310Ke63266d1"

    /** Saves the login, starts the splash and builds the HomeActivity it opens. */
    fun startHomeController(who: Pair<String, String> = member, theme: String = "NORMAL"): ActivityController<HomeActivity> {
        prefs().edit().putString("user", """{"access_token":"${who.second}","token_type":"bearer","memberID":"${who.first}"}""")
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

    fun startHome(who: Pair<String, String> = member, theme: String = "NORMAL"): HomeActivity = startHomeController(who, theme).get()

    /** The fragment shown in home_container. */
    fun shown(home: HomeActivity): Fragment = home.supportFragmentManager.fragments.single { it.isVisible }

    /** The shown dialog whose content has the view [id]. */
    fun dialogWith(id: Int): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }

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

    /** Asks the stand-in server directly, as [who] (to read what it keeps, or set up a precondition). */
    fun api(path: String, form: String? = null, who: Pair<String, String> = member): JsonObject {
        val c = URL(server.baseUrl() + path).openConnection() as HttpURLConnection
        c.setRequestProperty("Authorization", "bearer ${who.second}")
        if (form != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            c.outputStream.use { it.write(form.toByteArray()) }
        }
        return JsonParser.parseString(c.inputStream.bufferedReader().readText()).asJsonObject
    }

    fun profile(who: Pair<String, String> = member): JsonObject =
        api("api/MemberProfile/getMemberProfileDetail?member_id=${who.first}", who = who)
            .getAsJsonArray("data")[0].asJsonObject
}
