/*
 * Checks the home tab's own content against the server: the banner slides and the tracked link
 * they open, the tiles that open their screens, a tile hidden for a module the server marks
 * INACTIVE, and the reminder to add a phone number. Seed changes go through serveSeed before
 * startHome, because the app reads them when it starts. The reminder test starts home several
 * times with different launch counters in prefs to walk through its schedule.
 */
package com.belsalio.app.ui.home.fragments.home

import android.view.View
import android.widget.ImageView
import com.belsalio.app.R
import com.belsalio.app.singleton.Singleton
import com.belsalio.app.ui.home.HomeActivity
import com.belsalio.app.ui.home.HomeTest
import com.belsalio.app.ui.home.fragments.WebViewFragment
import com.belsalio.app.ui.home.fragments.home.fragments.DinningFragment
import com.belsalio.app.ui.home.fragments.home.fragments.EarnwithmorePartnersFragment
import com.belsalio.app.ui.home.fragments.home.fragments.TotalUsedMilesFragment
import com.belsalio.app.ui.home.fragments.profile.fragments.EditProfileFragment
import com.belsalio.app.ui.home.fragments.redeem.RedeemFragment
import kotlinx.android.synthetic.main.fragment_home.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class HomeFragmentTest : HomeTest() {

    @Test
    fun bannerShowsServerSlidesAndTrackedSlideOpensItsLink() {
        val home = startHome()
        waitFor("slides") { home.banner_slider.adapter?.getItemCount() == 2 }
        val slide = home.banner_slider.getChildAt(0) as ImageView
        // The image loads asynchronously, so the drawable is waited for before the tap.
        waitFor("slide image") { slide.drawable != null }
        slide.performClick()
        waitFor("booking page") { shown(home) is WebViewFragment }
        val url = shown(home).requireArguments().getString("WEB_VIEW_URL")!!
        // The link carries a numeric tracking id, the member and the language, for example
        // book?tid=17&member=10245&lang=en.
        assertTrue(url, url.matches(Regex(".*/web/stayeasy/book\\?tid=\\d+&member=10245&lang=en")))
    }

    @Test
    fun trackingAnsweredAfterTheHomeScreenIsGoneCrashesNothing() {
        val home = startHome()
        waitFor("slides") { home.banner_slider.adapter?.getItemCount() == 2 }
        // The tap starts a tracking request. Removing the home screen while that request is out
        // must leave no error unhandled.
        home.banner_slider.getChildAt(0).performClick()
        assertEquals(emptyList<Throwable>(), crashesAnsweredAfterRemoving(shown(home)))
    }

    @Test
    fun tilesOpenTheirScreens() {
        val home = startHome()
        waitFor("profile") { home.tv_used_miles.text.toString() == "3200" }
        home.cont_hotels.performClick()
        assertTrue(shown(home) is EarnwithmorePartnersFragment)
        // The hotels tile tells the partners screen through the view model which category to list.
        assertEquals("HOTELS", home.homeViewModel.earnWithMorePartner.value)
        home.onBackPressed()
        home.cont_dinning.performClick()
        assertTrue(shown(home) is DinningFragment)
        home.onBackPressed()
        home.cont_usedmiles.performClick()
        // The used miles tile passes its shown value, 3200, as an argument.
        assertEquals("3200", (shown(home) as TotalUsedMilesFragment).requireArguments().getString("value"))
        home.onBackPressed()
        home.cont_available_miles.performClick()
        assertTrue(shown(home) is RedeemFragment)
    }

    @Test
    fun tileOfAModuleTheServerMarksInactiveIsHidden() {
        // Only the HOTEL_MODULE entry changes. The text must match the seed exactly, or replace
        // changes nothing and the visibility check fails.
        serveSeed { it.replace(""""HOTEL_MODULE", "Contact_Number": "ACTIVE"""", """"HOTEL_MODULE", "Contact_Number": "INACTIVE"""") }
        val home = startHome()
        assertEquals(View.GONE, home.cont_hotels.visibility)
        assertEquals(View.VISIBLE, home.cont_car.visibility)
    }

    @Test
    fun memberWithoutMobileGetsUpdatePhoneReminderOnSchedule() {
        // An empty mobile makes the member eligible for the reminder.
        serveSeed { it.replace(""""mobile": "971501234567"""", """"mobile": """"") }
        // The seed's schedule: first at launch 3, then every 5th launch, at most 4 times.
        for ((count, popups, expected) in listOf(Triple(3, 0, false), Triple(2, 0, true), Triple(9, 1, true), Triple(2, 4, false))) {
            // Each triple holds the launches counted before this start, the times the sheet was
            // already shown, and whether it should appear now. The last case checks that the cap
            // of four holds. The flag is reset before each start, as a new process would have it.
            Singleton.onlyOnce = true
            prefs().edit().putInt("count", count).putInt("popup", popups).commit()
            val home = startHome()
            waitFor("profile") { home.tv_used_miles.text.toString() == "3200" }
            val sheet = dialogWith(R.id.cont_update)
            assertEquals("launch ${count + 1}, shown $popups times", expected, sheet != null)
            if (sheet != null) {
                // Showing the sheet raises the shown count in prefs by one.
                assertEquals(popups + 1, prefs().getInt("popup", 0))
                sheet.findViewById<View>(R.id.cont_update).performClick()
                assertTrue(shown(home) is EditProfileFragment)
                // This run's activity is finished before the next start.
                home.finish()
            }
        }
    }
}
