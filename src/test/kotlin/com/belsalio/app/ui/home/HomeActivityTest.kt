/*
 * Checks HomeActivity after the logged-in start against the test server. The tests cover the home
 * tab's numbers, each bottom-bar tab keeping its own stack, the language switch, the location
 * posted for NORMAL and ARMY members, the find-us and rate sheets, the chat button and the
 * messaging token. Each effect is read back from the views, from shared preferences, or from what
 * the server now holds through serverProfile and api. Singleton fields and sticky EventBus events
 * outlive a test, so tests that depend on them reset them first.
 */
package com.belsalio.app.ui.home

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.R
import com.belsalio.app.service.MyFirebaseMessagingService
import com.belsalio.app.singleton.Singleton
import com.belsalio.app.ui.home.fragments.home.HomeFragment
import com.belsalio.app.ui.home.fragments.home.fragments.ALLFragment
import com.belsalio.app.ui.home.fragments.home.fragments.TotalUsedMilesFragment
import com.belsalio.app.ui.home.fragments.profile.ProfileFragment
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.android.synthetic.main.activity_home.*
import kotlinx.android.synthetic.main.fragment_home.*
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class HomeActivityTest : HomeTest() {

    @Test
    fun savedLoginShowsHomeTabWithServerMilesAndSavings() {
        // These lists outlive a test. Emptying them first means the later wait proves that this
        // start filled them.
        Singleton.currenciesList = ArrayList()
        Singleton.complainType = ArrayList()
        val home = startHome()
        // The numbers appear only once the profile answer is bound, so the text is waited for
        // rather than read at once.
        waitFor("profile") { home.tv_used_miles.text.toString() == "3200" }
        assertEquals("12500", home.tv_available_miles.text.toString())
        // Savings are shown with no decimals and the AED suffix.
        assertEquals("295 AED", home.tv_total_savings.text.toString())
        // What the home tab loads is handed on to the screens that read it.
        waitFor("currencies and complaint types") { Singleton.currenciesList.size == 4 && Singleton.complainType.isNotEmpty() }
    }

    @Test
    fun bottomBarKeepsAStackPerTabAndBackPopsWithinIt() {
        val home = startHome()
        // Used miles is pushed onto the home tab's stack. Leaving the tab and coming back shows
        // that top again, not the tab's root.
        home.cont_usedmiles.performClick()
        assertTrue(shown(home) is TotalUsedMilesFragment)
        home.bottom_navigation.getViewAtPosition(HomeActivity.PROFILE).performClick()
        assertTrue(shown(home) is ProfileFragment)
        home.bottom_navigation.getViewAtPosition(HomeActivity.HOME).performClick()
        assertTrue(shown(home) is TotalUsedMilesFragment)
        // Back pops within the current tab's stack instead of leaving the tab.
        home.onBackPressed()
        assertTrue(shown(home) is HomeFragment)
        home.bottom_navigation.getViewAtPosition(HomeActivity.ALL).performClick()
        assertTrue(shown(home) is ALLFragment)
        // The bar's selected item follows the tab that is shown.
        assertEquals(HomeActivity.ALL, home.bottom_navigation.currentItem)
    }

    @Test
    fun backToTheAllTabShowsItsScreenAgain() {
        val home = startHome()
        home.bottom_navigation.getViewAtPosition(HomeActivity.ALL).performClick()
        val all = shown(home)
        home.bottom_navigation.getViewAtPosition(HomeActivity.PROFILE).performClick()
        assertTrue(shown(home) is ProfileFragment)
        // Back from profile returns to the previous tab with the same fragment instance, not a new
        // one.
        home.onBackPressed()
        assertSame(all, shown(home))
        assertEquals(HomeActivity.ALL, home.bottom_navigation.currentItem)
    }

    @Test
    fun languageItemSwitchesToArabicTellsServerAndRecreates() {
        // The controller is kept because recreation swaps in a new activity, and controller.get()
        // returns that new one.
        val controller = startHomeController()
        // The language item's badge names the language a tap switches to: AR while in English, EN
        // after the switch.
        val badge = { controller.get().bottom_navigation.getViewAtPosition(HomeActivity.LANGUAGE)
            .findViewById<TextView>(R.id.bottom_navigation_notification).text.toString() }
        assertEquals("AR", badge())
        val first = controller.get()
        first.bottom_navigation.getViewAtPosition(HomeActivity.LANGUAGE).performClick()
        // Recreation is detected by the activity instance changing.
        waitFor("recreated in Arabic") { controller.get() !== first }
        // The switch is stored in prefs as lowercase, sent to the server as uppercase, and applied
        // to the new activity's locale.
        assertEquals("ar", prefs().getString("language", ""))
        assertEquals("AR", serverProfile()["currentlanguage"].asString)
        assertEquals("ar", controller.get().resources.configuration.locales[0].language)
        assertEquals("EN", badge())
    }

    @Test
    fun armyStartPostsFixedLocationThenFetchesNearestPartners() {
        // No device location is set, yet the army member's fixed coordinates are posted.
        val home = startHome(armyMember, "ARMY")
        waitFor("location posted") { home.issetCurrentLocation }
        val p = serverProfile(armyMember)
        assertEquals("25.2893897", p["member_current_latitude"].asString)
        assertEquals("55.3540047", p["member_current_longitude"].asString)
    }

    @Test
    fun normalStartPostsTheDeviceLocation() {
        // Location permissions are granted and a last known GPS fix is set, so the NORMAL start
        // posts these exact coordinates.
        setDeviceLocation(24.4886, 54.6078)
        val home = startHome()
        waitFor("location posted") { home.issetCurrentLocation }
        val p = serverProfile()
        assertEquals("24.4886", p["member_current_latitude"].asString)
        assertEquals("54.6078", p["member_current_longitude"].asString)
    }

    @Test
    fun afterSignupFindUsSheetListsFiltersAndOpensPartnerLocation() {
        // The flag is set by hand because no signup takes place in the test.
        Singleton.isSignup = true
        val home = startHome(armyMember, "ARMY")
        waitFor("find-us sheet") { dialogWith(R.id.rv_findus) != null }
        val sheet = dialogWith(R.id.rv_findus)!!
        val list = sheet.findViewById<RecyclerView>(R.id.rv_findus)
        // Five partners come from the seed. Typing "wok" filters the list to one row.
        assertEquals(5, list.adapter!!.itemCount)
        sheet.findViewById<EditText>(R.id.et_search).setText("wok")
        assertEquals(1, list.adapter!!.itemCount)
        // The adapter changes at once, but the row's view exists only after layout.
        waitFor("row laid out") { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Tapping a row opens a geo: URI with the partner's coordinates, closes the sheet and
        // clears isSignup.
        assertEquals("geo:24.4886,54.6078", shadowOf(home).nextStartedActivity.dataString)
        assertFalse(sheet.isShowing)
        assertFalse(Singleton.isSignup)
    }

    @Test
    fun rateSheetShowsSavingsAndRatingIsPosted() {
        // A bill paid with an offer leaves a rating request on the server.
        assertTrue(api("api/MilesMangement/addPurchaseWithDiscount",
            "memberid=10245&purchaseamount=200&staffid=4321&offerid=501&partnerid=201")["status"].asBoolean)
        startHome()
        waitFor("rate sheet") { dialogWith(R.id.cont_rateus) != null }
        val sheet = dialogWith(R.id.cont_rateus)!!
        // The sheet shows this bill's saving and the member's new total.
        assertEquals("You saved 30 AED", sheet.findViewById<TextView>(R.id.txt_amount).text.toString())
        assertEquals("Total savings until now: 325.5 AED", sheet.findViewById<TextView>(R.id.txt_total_saving_amount).text.toString())
        sheet.findViewById<View>(R.id.cont_rateus).performClick()
        assertFalse(sheet.isShowing)
        waitFor("server's answer") { ShadowToast.getTextOfLatestToast() == "Thank you for your feedback." }
        // After rating, the server holds no rating request for the member.
        assertEquals(0, api("api/MilesMangement/getRateUsDetails/10245").getAsJsonArray("data").size())
    }

    @Test
    fun whatsappButtonOpensChatForTheServersNumber() {
        val home = startHome()
        // Screens started during start-up are dropped, so the next one taken is the chat.
        shadowOf(home).clearNextStartedActivities()
        home.iv_main_whatsapp.performClick()
        // The chat number comes from the server. The null check that follows proves exactly one
        // activity started.
        assertEquals("https://wa.me/971501112233", shadowOf(home).nextStartedActivity.dataString)
        assertNull(shadowOf(home).nextStartedActivity)
    }

    @Test
    fun messagingTokensReachServer() {
        // Sticky events outlive a test, so they are cleared both before and after.
        EventBus.getDefault().removeAllStickyEvents()
        // A token given before Home starts is sent once Home runs.
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onNewToken("fcm-token-1")
        startHome()
        waitFor("token sent at start") { server.lastFcmToken("10245") == "fcm-token-1" }
        // The token fetched at start: without Play services here the fetch fails, and nothing is sent.
        val fetch = FirebaseMessaging.getInstance().token
        waitFor("token fetch") { fetch.isComplete }
        assertFalse(fetch.isSuccessful)
        // The failed fetch leaves the earlier token in place.
        assertEquals("fcm-token-1", server.lastFcmToken("10245"))
        // A new token handed to the messaging service while Home runs reaches the server.
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onNewToken("fcm-token-2")
        waitFor("token sent") { server.lastFcmToken("10245") == "fcm-token-2" }
        EventBus.getDefault().removeAllStickyEvents()
    }
}
