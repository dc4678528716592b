/*
 * Tests the store screen of the gift-card partner (row 2 of the redeem list), which lists three
 * brands for the default country. Picking another entry in the sheet behind cont_email changes the
 * country shown and reloads the brands. Typing in the search narrows the list in place. A stores
 * request that fails after the screen has been left must not crash.
 */
package com.belsalio.app.ui.home.fragments.redeem.fragments

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.R
import com.belsalio.app.ui.home.HomeActivity
import com.belsalio.app.ui.home.fragments.redeem.RedeemTest
import com.belsalio.app.ui.home.fragments.redeem.adapter.RedeemBrandsAdapter
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SelectStoreFragmentTest : RedeemTest() {

    /**
     * Reads the names straight from the adapter's list, so filter results can be checked without
     * laying out any rows.
     */
    private fun brands(rv: RecyclerView) = (rv.adapter as RedeemBrandsAdapter).list.map { it.redeemBrandName }

    /** Opens the gift-card partner (type AV) and waits for its brands. */
    private fun openStores(home: HomeActivity): View {
        clickRow(openRedeem(home), 2)
        waitFor("brands") { shown<SelectStoreFragment>(home)?.view?.findViewById<RecyclerView>(R.id.rv_selectstore)?.adapter?.itemCount == 3 }
        return shown<SelectStoreFragment>(home)!!.requireView()
    }

    @Test
    fun listsTheBrandsAndReloadsThemForTheStoreChosen() {
        val view = openStores(startHome())
        val rv = view.findViewById<RecyclerView>(R.id.rv_selectstore)
        assertEquals("United Arab Emirates", view.findViewById<TextView>(R.id.tv_country).text.toString())
        assertEquals(listOf("DailyMart", "CineStar", "BookNook"), brands(rv))

        // The sheet offers two stores. Picking row 1 closes it, and the brand list reloads to the
        // single brand for that country.
        view.findViewById<View>(R.id.cont_email).performClick()
        val sheet = sheetWith(R.id.rv_countries)
        val stores = sheet.findViewById<RecyclerView>(R.id.rv_countries)
        assertEquals(2, stores.adapter!!.itemCount)
        clickRow(stores, 1)
        assertFalse(sheet.isShowing)
        assertEquals("Saudi Arabia", view.findViewById<TextView>(R.id.tv_country).text.toString())
        waitFor("Saudi brands") { brands(rv) == listOf("SouqMart") }
    }

    @Test
    fun searchKeepsTheBrandsStartingWithTheText() {
        val view = openStores(startHome())
        val rv = view.findViewById<RecyclerView>(R.id.rv_selectstore)
        val search = view.findViewById<EditText>(R.id.et_search)
        // A lowercase "d" still keeps DailyMart, so the match ignores case. The list changes
        // without any waiting, and clearing the text brings back all three brands.
        search.setText("d")
        assertEquals(listOf("DailyMart"), brands(rv))
        search.setText("B")
        assertEquals(listOf("BookNook"), brands(rv))
        search.setText("")
        assertEquals(3, brands(rv).size)
    }

    @Test
    fun leavingBeforeTheStoresArriveIsHarmless() {
        val crashes = crashes()
        val home = startHome()
        val view = openStores(home)
        // From here, requests on the IO scheduler are held, so the stores request started by the
        // tap runs only at triggerActions, after the screen has left.
        val io = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { io }
        view.findViewById<View>(R.id.cont_email).performClick()
        val stores = shown<SelectStoreFragment>(home)!!
        home.onBackPressed()
        waitUntilLeft(stores)
        serveSeed { it } // a new server: the one the app asks is gone, and the request fails
        io.triggerActions()
        // Idling the main looper delivers the failure to the fragment that has already left,
        // before the crashes are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<Throwable>(), crashes)
    }
}
