/*
 * Starts the splash screen and waits until the countries, partners and contact-details lists in
 * Singleton are filled from the server. It then checks the language choice. Picking Arabic or
 * English must store the language code, change the default Locale and open the selection screen.
 * Before a language is chosen, no screen may open.
 */
package com.belsalio.app.ui.splash

import android.view.View
import com.belsalio.app.AppTest
import com.belsalio.app.singleton.Singleton
import kotlinx.android.synthetic.main.activity_splash.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import java.util.Locale

class SplashActivityTest : AppTest() {

    private fun startSplash(): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash loads its lists asynchronously, so the test polls until all three are
        // non-empty before any checks.
        waitFor("splash lists") {
            Singleton.countriesList.isNotEmpty() && Singleton.partnersAndReferals.isNotEmpty() &&
                Singleton.userCommunicationDetailsData.isNotEmpty()
        }
        return splash
    }

    @Test
    fun loadsServerListsAndShowsLanguageChoice() {
        val splash = startSplash()
        assertEquals(View.VISIBLE, splash.cont_selectlanguage.visibility)
        // The lists read back from Singleton must include the country code AE and the
        // EXT_MAIN_WHATSUP contact entry.
        assertTrue(Singleton.getCountriesList(context).any { it.code == "AE" })
        assertTrue(Singleton.getArrayList(context).any { it.contactModule == "EXT_MAIN_WHATSUP" })
        assertEquals(null, nextStarted(splash))
    }

    @Test
    fun choosingALanguageSetsItAndOpensSelection() {
        val splash = startSplash()
        splash.cont_arabic.performClick()
        assertEquals("ar", prefs().getString("language", null))
        // The choice must change the process default Locale as well as the stored preference.
        assertEquals("ar", Locale.getDefault().language)
        assertEquals(SelectionActivity::class.java.name, nextStarted(splash))

        // A second splash is started so that the English choice is also tested after Arabic was
        // set, proving that the language can be switched back.
        val again = startSplash()
        again.cont_english.performClick()
        assertEquals("en", prefs().getString("language", null))
        assertEquals("en", Locale.getDefault().language)
        assertEquals(SelectionActivity::class.java.name, nextStarted(again))
    }
}
