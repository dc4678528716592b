/*
 * Tests the details screen of a gift-card brand, opened from the gift-card partner's brand list. A
 * free-amount brand takes an amount between its min and max, while a fixed-amount brand offers a
 * spinner. Next shows a confirm sheet with the miles needed and the miles available, and the
 * transfer debits the miles the server holds. Amounts out of range or too large toast an error and
 * send no request, and refusals from the server show their message. Tapping Next or leaving before
 * the details arrive must not crash.
 */
package com.belsalio.app.ui.home.fragments.redeem.fragments

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.R
import com.belsalio.app.ui.home.HomeActivity
import com.belsalio.app.ui.home.fragments.redeem.RedeemTest
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class SelectedStoreFragmentTest : RedeemTest() {

    /** Opens the gift-card partner and waits for its brands. */
    private fun brands(home: HomeActivity): RecyclerView {
        clickRow(openRedeem(home), 2)
        var brands: RecyclerView? = null
        waitFor("brands") {
            brands = shown<SelectStoreFragment>(home)?.view?.findViewById(R.id.rv_selectstore)
            brands?.adapter?.itemCount == 3
        }
        return brands!!
    }

    /** Opens a brand of the gift-card partner (0 DailyMart, fixed amounts; 1 CineStar, 25 to 500) and waits for its details. */
    private fun openBrand(home: HomeActivity, position: Int): View {
        clickRow(brands(home), position)
        // The cash label stays empty until the brand's details have loaded, so non-empty text
        // marks the screen as ready.
        waitFor("brand details") { shown<SelectedStoreFragment>(home)?.view?.findViewById<TextView>(R.id.tv_cash)?.text?.isNotEmpty() == true }
        return shown<SelectedStoreFragment>(home)!!.requireView()
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    @Test
    fun calculatesAndGeneratesAGiftDiscountForAFreeAmount() {
        val view = openBrand(startHome(), 1)
        assertEquals("CineStar", text(view, R.id.tv_name))
        assertEquals("25 - 500", text(view, R.id.tv_cash))
        assertEquals("6 months", text(view, R.id.tv_valid))
        assertEquals("Min: 25, Max: 500", text(view, R.id.tv_min_max))

        view.findViewById<EditText>(R.id.et_search).setText("100")
        view.findViewById<View>(R.id.cont_next).performClick()
        val confirm = sheetWith(R.id.tv_redeemmiles)
        // An amount of 100 costs 1000 miles, ten miles per unit; the fixed-amount test below gives
        // 2000 miles for 200 in the same way.
        assertEquals("1000", text(confirm.window!!.decorView, R.id.tv_redeemmiles))
        assertEquals("12500", text(confirm.window!!.decorView, R.id.tv_availablemiles))
        confirm.findViewById<RadioButton>(R.id.rb_tnc).isChecked = true
        confirm.findViewById<View>(R.id.cont_transfer).performClick()
        val success = sheetWith(R.id.cont_back)
        assertEquals(context.getString(R.string.twnetyfoursuccess), text(success.window!!.decorView, R.id.tv_title))
        // 12500 minus the 1000 spent leaves 11500 on the server.
        assertEquals(11500, miles())
    }

    @Test
    fun anAmountOutsideMinAndMaxShowsTheErrorAndSendsNothing() {
        val view = openBrand(startHome(), 1)
        val shown = ShadowDialog.getShownDialogs().size
        // 24 is one below the minimum of 25, and 501 is one above the maximum of 500.
        for (amount in listOf("24", "501")) {
            if (amount == "501") Thread.sleep(2100) // Next takes one tap per 2 seconds
            view.findViewById<EditText>(R.id.et_search).setText(amount)
            view.findViewById<View>(R.id.cont_next).performClick()
            assertEquals(context.getString(R.string.please_enter_amount), ShadowToast.getTextOfLatestToast())
        }
        // Each request shows the loader first; no dialog means nothing was sent.
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun anAmountTooLargeForANumberShowsTheError() {
        val view = openBrand(startHome(), 1)
        // 5000000000 is above Int.MAX_VALUE (2147483647); the test expects the same amount error
        // rather than a crash.
        view.findViewById<EditText>(R.id.et_search).setText("5000000000")
        view.findViewById<View>(R.id.cont_next).performClick()
        assertEquals(context.getString(R.string.please_enter_amount), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aRedemptionTheServerRefusesShowsItsMessage() {
        val view = openBrand(startHome(), 1)
        view.findViewById<EditText>(R.id.et_search).setText("100")
        view.findViewById<View>(R.id.cont_next).performClick()
        val confirm = sheetWith(R.id.tv_redeemmiles)
        // Meanwhile the miles are transferred elsewhere.
        api("api/MilesMangement/requestMilesTransfer", "transfermembershipcode=104567832&totalmilestotransfered=12000")
        // Moving 12000 of the 12500 miles leaves 500, which is below the 1000 this amount needs,
        // so the server refuses; no success sheet shows, and the 500 miles stay.
        confirm.findViewById<RadioButton>(R.id.rb_tnc).isChecked = true
        confirm.findViewById<View>(R.id.cont_transfer).performClick()
        waitFor("refusal") { ShadowToast.getTextOfLatestToast() == "You do not have enough miles for this gift card." }
        assertNull(ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.cont_back) != null })
        assertEquals(500, miles())
    }

    /** Taps CineStar with requests held back until [io] runs them; the brand's details are then still to come. */
    private fun tapBrandWhileRequestsWait(home: HomeActivity, io: TestScheduler): SelectedStoreFragment {
        // The brands load first on the normal IO scheduler, so only the requests from the brand
        // tap are held.
        val brands = brands(home)
        RxJavaPlugins.setIoSchedulerHandler { io }
        clickRow(brands, 1)
        return shown<SelectedStoreFragment>(home)!!
    }

    @Test
    fun nextBeforeTheBrandsDetailsArriveDoesNothing() {
        val crashes = crashes()
        // This scheduler is never triggered, so the details never arrive, and Next is tapped on an
        // empty screen.
        val selected = tapBrandWhileRequestsWait(startHome(), TestScheduler())
        selected.requireView().findViewById<View>(R.id.cont_next).performClick()
        assertEquals(listOf<Throwable>(), crashes)
    }

    @Test
    fun leavingBeforeTheBrandsDetailsArriveIsHarmless() {
        val crashes = crashes()
        val home = startHome()
        val io = TestScheduler()
        val selected = tapBrandWhileRequestsWait(home, io)
        home.onBackPressed()
        waitUntilLeft(selected)
        // The held details request runs only after the fragment has left; idling then hands its
        // answer to the screen that is gone.
        io.triggerActions()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<Throwable>(), crashes)
    }

    @Test
    fun aFixedAmountIsChosenFromTheBrandsAmounts() {
        val view = openBrand(startHome(), 0)
        assertEquals(View.GONE, view.findViewById<View>(R.id.et_search).visibility)
        val amounts = view.findViewById<AppCompatSpinner>(R.id.s_search_array)
        assertEquals(3, amounts.adapter.count)
        // Index 2 of the three amounts is 200, as the confirm sheet shows, and it costs 2000
        // miles.
        amounts.setSelection(2)
        view.findViewById<View>(R.id.cont_next).performClick()
        val confirm = sheetWith(R.id.tv_redeemmiles)
        assertEquals("200", text(confirm.window!!.decorView, R.id.tv_amount))
        assertEquals("2000", text(confirm.window!!.decorView, R.id.tv_redeemmiles))
    }

    @Test
    fun aDiscountTheMilesCannotCoverIsRefused() {
        // For member 10310, an amount of 500 would cost 5000 miles at the rate seen above; the
        // server's refusal message is awaited.
        val view = openBrand(startHome("10310"), 1)
        view.findViewById<EditText>(R.id.et_search).setText("500")
        view.findViewById<View>(R.id.cont_next).performClick()
        waitFor("refusal") { ShadowToast.getTextOfLatestToast() == "You do not have enough miles for this gift card." }
    }
}
