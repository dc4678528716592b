/*
 * Walks the join-us menu of ALLFragment, the fourth bottom-navigation tab, through every tile. The
 * five partner tiles open EarnwithmorePartnersFragment and must leave their module key in the home
 * view model's earnWithMorePartner. Retail opens WebViewFragment with a fixed URL argument, and
 * dining opens DinningFragment. Each visit ends with a back press and a wait for ALLFragment, so
 * cont_joinus is tapped again before every tile.
 */
package com.belsalio.app.ui.home.fragments.home.fragments

import android.view.KeyEvent
import android.view.View
import com.belsalio.app.ui.home.fragments.WebViewFragment
import kotlinx.android.synthetic.main.activity_home.*
import kotlinx.android.synthetic.main.fragment_all.view.*
import org.junit.Assert.assertEquals
import org.junit.Test

class ALLJoinUsTest : HomeTabTest() {

    @Test
    fun joinUsTilesOpenTheirScreensAndBackRestoresTheList() {
        startHome()
        // setCurrentItem counts from zero, so 3 selects the fourth tab.
        home.bottom_navigation.setCurrentItem(3)
        val all = waitTop<ALLFragment>()
        val tiles = listOf<(View) -> View>({ it.cont_hotels }, { it.cont_car }, { it.cont_flights }, { it.cont_shopping }, { it.cont_coupons })
        // zip pairs each tile with the module key at the same position, and both lists hold five
        // entries, so every tile is checked against its own key.
        for ((tile, module) in tiles.zip(listOf("HOTELS", "CARS", "FLIGHTS", "SHOPPING", "COUPANS"))) {
            all.rootView.cont_joinus.performClick()
            tile(all.rootView).performClick()
            waitTop<EarnwithmorePartnersFragment>()
            assertEquals(module, home.homeViewModel.earnWithMorePartner.value)
            home.onBackPressed()
            waitTop<ALLFragment>()
        }

        all.rootView.cont_joinus.performClick()
        all.rootView.cont_retail.performClick()
        assertEquals("https://rewards-portal.example/app/govt-registration",
            waitTop<WebViewFragment>().requireArguments().getString("WEB_VIEW_URL"))
        home.onBackPressed()
        waitTop<ALLFragment>()

        all.rootView.cont_joinus.performClick()
        all.rootView.cont_dinning.performClick()
        waitTop<DinningFragment>()
        home.onBackPressed()
        waitTop<ALLFragment>()

        all.rootView.cont_joinus.performClick()
        assertEquals(View.VISIBLE, all.rootView.ll_home_menu.visibility)
        assertEquals(View.GONE, all.rootView.rv_all.visibility)
        // Back is sent here as a raw key event rather than onBackPressed, so the path checked is
        // the one dispatchKeyEvent takes.
        home.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(View.GONE, all.rootView.ll_home_menu.visibility)
        assertEquals(View.VISIBLE, all.rootView.rv_all.visibility)
        // With the menu open, the key only closes the menu and does not pop the fragment.
        assertEquals(all, top())

    }
}
