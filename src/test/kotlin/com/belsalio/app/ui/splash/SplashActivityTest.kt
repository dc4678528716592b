package com.belsalio.app.ui.splash

import android.view.View
import com.belsalio.app.AppTest
import com.belsalio.app.singleton.Singleton
import kotlinx.android.synthetic.main.activity_splash.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class SplashActivityTest : AppTest() {

    @Test
    fun loadsServerListsAndShowsLanguageChoice() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitFor("splash lists") {
            Singleton.countriesList.isNotEmpty() && Singleton.partnersAndReferals.isNotEmpty() &&
                Singleton.userCommunicationDetailsData.isNotEmpty()
        }
        assertEquals(View.VISIBLE, splash.cont_selectlanguage.visibility)
        assertTrue(Singleton.getCountriesList(context).any { it.code == "AE" })
    }
}
