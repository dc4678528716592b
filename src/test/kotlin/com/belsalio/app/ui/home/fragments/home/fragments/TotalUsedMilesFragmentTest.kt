/*
 * Exercises the screen that lists savings or used miles, opened from the home fragment's savings
 * and used-miles cards and fed by the test server behind HomeTabTest. Each test starts the home
 * activity with startHome, opens the list, waits until the adapter holds the expected rows, then
 * checks row titles or the bottom sheet a row opens. One test pushes the fragment by hand and
 * removes it to check that a reply arriving afterwards raises nothing. Another adds a purchase
 * while the list is covered and checks that the list reloads when it is back on top.
 */
package com.belsalio.app.ui.home.fragments.home.fragments

import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.belsalio.app.R
import com.belsalio.app.ui.home.fragments.home.HomeFragment
import kotlinx.android.synthetic.main.fragment_home.view.*
import kotlinx.android.synthetic.main.fragment_total_used_miles.view.*
import org.junit.Assert.assertEquals
import org.junit.Test

class TotalUsedMilesFragmentTest : HomeTabTest() {

    @Test
    fun savingsAndUsedMilesListTheTransactionsAndShowOne() {
        startHome()
        // Waits until the view model holds profile details before the savings card is tapped.
        waitFor("profile") { home.homeViewModel.profileDetails.value != null }
        (top() as HomeFragment).rootView.cont_totalsavings.performClick()
        val savings = waitTop<TotalUsedMilesFragment>().rootView
        assertEquals("295 AED", savings.tv_value.text.toString())
        waitFor("savings") { savings.rv_totalusedmiles.adapter?.itemCount == 4 }
        // Row titles are compared upper-cased: the "you saved" string, a newline, then the amount.
        assertEquals((context.getString(R.string.you_saved) + "\n37.50 AED").uppercase(), savings.rv_totalusedmiles.texts(R.id.tv_title)[0])
        savings.rv_totalusedmiles.row(0).performClick()
        assertEquals("02 Mar 2024 7:45 PM", sheet().findViewById<TextView>(R.id.tv_date).text.toString())
        sheet().dismiss()
        home.onBackPressed()

        waitTop<HomeFragment>().rootView.cont_usedmiles.performClick()
        val used = waitTop<TotalUsedMilesFragment>().rootView
        assertEquals(context.getString(R.string.total_used_miles), used.tv_header.text.toString())
        waitFor("used miles") { used.rv_totalusedmiles.adapter?.itemCount == 2 }
        used.rv_totalusedmiles.row(1).performClick()
        assertEquals(context.getString(R.string.you_used) + "\n2200", sheet().findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun savingsAnsweredAfterLeavingCrashNothing() {
        startHome()
        // Built directly with arguments instead of through the card, then pushed; the helper
        // removes it and returns any throwable raised when the pending reply lands afterwards.
        val screen = TotalUsedMilesFragment().apply { arguments = bundleOf("from" to "savings", "value" to "295.50") }
        home.fragNavController.pushFragment(screen, null)
        assertEquals(emptyList<Throwable>(), crashesAnsweredAfterRemoving(screen))
    }

    @Test
    fun aSavingTappedAfterComingBackShowsThatSaving() {
        startHome()
        (top() as HomeFragment).rootView.cont_totalsavings.performClick()
        val f = waitTop<TotalUsedMilesFragment>()
        waitFor("savings") { f.rootView.rv_totalusedmiles.adapter?.itemCount == 4 }
        // A blank fragment covers the list so the purchase is added while the screen is off top;
        // popping it must reload the list from four rows to five, with the new 30.00 AED saving in
        // row 0.
        home.fragNavController.pushFragment(Fragment(), null)
        api("api/milesmangement/addpurchasewithdiscount", "memberid=10245&offerid=501&partnerid=201&purchaseamount=200&staffid=4321")
        home.fragNavController.popFragment(null)
        waitFor("new savings") { f.rootView.rv_totalusedmiles.adapter?.itemCount == 5 }
        f.rootView.rv_totalusedmiles.row(0).performClick()
        assertEquals(context.getString(R.string.you_saved) + "\n30.00 AED", sheet().findViewById<TextView>(R.id.tv_title).text.toString())
    }
}
