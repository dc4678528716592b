/*
 * Tests the supplier list in EarnwithmorePartnersFragment, which is filtered by module from
 * Singleton.suppliersData. Four suppliers must be loaded before the hotels tile is tapped. Module
 * buttons switch the list in place. Tapping a supplier posts a tracking record with its supplier
 * id, then opens the returned booking link in WebViewFragment, or outside the app through an
 * implicit ACTION_VIEW intent when the supplier is flagged. The second test checks that a tracking
 * reply arriving after the fragment is removed throws nothing.
 */
package com.belsalio.app.ui.home.fragments.home.fragments

import android.content.Intent
import android.view.View
import androidx.core.os.bundleOf
import com.belsalio.app.R
import com.belsalio.app.singleton.Singleton
import com.belsalio.app.ui.home.fragments.WebViewFragment
import com.belsalio.app.ui.home.fragments.home.HomeFragment
import kotlinx.android.synthetic.main.fragment_earnwithmore_partners.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class EarnwithmorePartnersFragmentTest : HomeTabTest() {

    @Test
    fun suppliersPerModuleAndTappingOneTracksAndOpensItsLink() {
        startHome()
        // Suppliers load after start, and waiting for all four keeps the module lists from being
        // read empty.
        waitFor("suppliers") { Singleton.suppliersData.size == 4 }
        (top() as HomeFragment).rootView.findViewById<View>(R.id.cont_hotels).performClick()
        val earn = waitTop<EarnwithmorePartnersFragment>()
        // Each module holds one supplier in the served data.
        assertEquals(listOf("StayEasy Hotels"), earn.list.map { it.supplierName })
        earn.rootView.cont_flights.performClick()
        assertEquals(listOf("SkyFare Flights"), earn.list.map { it.supplierName })
        earn.rootView.cont_shopping.performClick()
        assertEquals(listOf("ShopMore Online"), earn.list.map { it.supplierName })

        // ShopMore opens in the app's web view, with the booking link the tracking call returns.
        earn.rootView.rv_redeem.row(0).performClick()
        val url = waitTop<WebViewFragment>().requireArguments().getString("WEB_VIEW_URL")!!
        // The tid value changes from call to call, so the URL is matched as a pattern with \d+ in
        // its place, while the rest must match exactly.
        assertTrue(url, url.matches(Regex("${server.baseUrl()}web/shopmore/shop\\?tid=\\d+&member=10245&lang=en")))
        // The tracking record carries ShopMore's supplier id, 4.
        assertEquals("4", server.records("trackings")[0].asJsonObject["supplier_id"].asString)
        home.onBackPressed()

        // DriveNow's flag sends its link outside the app.
        val cars = waitTop<EarnwithmorePartnersFragment>()
        cars.rootView.cont_car.performClick()
        cars.rootView.rv_redeem.row(0).performClick()
        var out: Intent? = null
        // Screens started before the tap (such as Dexter's) are passed over.
        waitFor("browser") { out = shadowOf(home).nextStartedActivity; out != null && out!!.component == null }
        assertEquals(Intent.ACTION_VIEW, out!!.action)
        assertTrue(out!!.dataString!!.contains("web/drivenow/book?tid="))
    }

    @Test
    fun trackingAnsweredAfterLeavingTheSuppliersCrashesNothing() {
        startHome()
        waitFor("suppliers") { Singleton.suppliersData.size == 4 }
        // The view model's module key is set by hand, as a tile tap would set it, before pushing
        // the fragment with matching arguments.
        home.homeViewModel.earnWithMorePartner.value = "HOTELS"
        val earn = EarnwithmorePartnersFragment().apply { arguments = bundleOf("from" to "HOTELS") }
        home.fragNavController.pushFragment(earn, null)
        waitFor("hotels") { earn.list.size == 1 }
        earn.rootView.rv_redeem.row(0).performClick()
        // Expects the helper to report no throwable for a reply that arrives after the fragment is
        // gone.
        assertEquals(emptyList<Throwable>(), crashesAnsweredAfterRemoving(earn))
    }
}
