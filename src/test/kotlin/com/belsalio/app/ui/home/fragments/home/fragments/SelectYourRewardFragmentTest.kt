/*
 * Tests SelectYourRewardFragment, reached through DiningTest.openRewards with a bill amount, whose
 * rows are rewards for that amount. A new amount, typed and confirmed with the done action or
 * scanned, reloads the rows. Choosing cash opens a staff PIN sheet, and a PIN checked there posts
 * a purchase and shows a thank-you sheet, and the test also checks how the server profile changes
 * for each reward type. In the ARMY theme, the first-time guide overlays appear once each, in
 * order, and set their preference flags to "1".
 */
package com.belsalio.app.ui.home.fragments.home.fragments

import android.app.Dialog
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.belsalio.app.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mukesh.OtpView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class SelectYourRewardFragmentTest : DiningTest() {

    private fun text(f: SelectYourRewardFragment, pos: Int, id: Int) =
        row(f, R.id.rv_selectreward, pos).findViewById<TextView>(id).text.toString()

    /** Reward [pos], cash, the staff PIN sheet. */
    private fun pinSheet(f: SelectYourRewardFragment, pos: Int): BottomSheetDialog {
        row(f, R.id.rv_selectreward, pos).performClick()
        sheet().findViewById<View>(R.id.cont_cashp)!!.performClick()
        return sheet()
    }

    /**
     * Compares the latest dialog's title with the thank-you string, and gives false when that
     * dialog is not a bottom sheet or has no title.
     */
    private fun thanksShown() = (ShadowDialog.getLatestDialog() as? BottomSheetDialog)
        ?.findViewById<TextView>(R.id.tv_title)?.text?.toString() == home.getString(R.string.thank_you)

    @Test
    fun rewardsForTheAmountFollowTypedAndScannedAmountsAndOpenThePaymentChoice() {
        val f = openRewards(openDining(), "200")
        assertEquals(4, rows(f, R.id.rv_selectreward))
        // The first reward follows the amount: 30.00 for 200, 15.00 for 100 and 60.00 for 400.
        assertEquals("30.00", text(f, 0, R.id.tv_count))
        assertEquals("AED discount", text(f, 0, R.id.tv_type))
        assertEquals("150", text(f, 3, R.id.tv_miles)) // the combined reward: miles and price

        val amount = f.requireView().findViewById<EditText>(R.id.et_amount)
        amount.setText("100")
        // The done action on the keyboard triggers the reload, and the new values arrive later,
        // hence the wait.
        amount.onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitFor("rewards for 100") { text(f, 0, R.id.tv_count) == "15.00" }
        f.requireView().findViewById<View>(R.id.cont_qr).performClick()
        scan("400")
        waitFor("rewards for 400") { text(f, 0, R.id.tv_count) == "60.00" }

        row(f, R.id.rv_selectreward, 1).performClick()
        // At an amount of 400, reward 1's sheet shows 600, and it offers card payment as well as
        // cash.
        assertEquals("600", sheet().findViewById<TextView>(R.id.tv_count)!!.text.toString())
        assertNotNull(sheet().findViewById<View>(R.id.cont_cardp))
    }

    @Test
    fun cashWithTheStaffPinPaysTheDiscountAndShowsThanks() {
        val f = openRewards(openDining(), "200")
        val pin = pinSheet(f, 0)
        // Judged by the thank-you that follows, 4321 is the PIN the served data accepts.
        pin.findViewById<OtpView>(R.id.otp_view)!!.setText("4321")
        pin.findViewById<View>(R.id.cont_p_ver)!!.performClick()
        waitFor("thank you") { thanksShown() }
        // Saving goes from 295.50, which a refused PIN leaves unchanged, to 325.50, which adds the
        // 30.00 discount of row 0 for 200.
        assertEquals("325.50", serverProfile()["member_total_saving"].asString)
    }

    @Test
    fun emptyPinAsksForItAndAWrongPinShowsTheServerMessage() {
        val f = openRewards(openDining(), "200")
        var pin = pinSheet(f, 0)
        pin.findViewById<View>(R.id.cont_p_ver)!!.performClick()
        // An empty PIN only toasts and keeps the sheet open, with no request made.
        assertEquals(home.getString(R.string.please_enter_pin), ShadowToast.getTextOfLatestToast())
        assertTrue(pin.isShowing)

        pin.findViewById<OtpView>(R.id.otp_view)!!.setText("0000")
        pin.findViewById<View>(R.id.cont_p_ver)!!.performClick()
        // The server's refusal text is shown as it comes.
        waitFor("refusal") { ShadowToast.getTextOfLatestToast() == "Invalid staff PIN. Please ask the staff for the correct PIN." }
        assertEquals("295.50", serverProfile()["member_total_saving"].asString)
    }

    @Test
    fun scannedPinPostsThePurchaseThatTheRewardTypeSelects() {
        val f = openRewards(openDining(), "200")
        // discount, add-on, airline transfer, combined: [saving, miles, used (transferred) miles] after each
        val after = listOf(listOf("325.50", "12500", "3200"), listOf("325.50", "12800", "3200"),
            listOf("325.50", "12800", "3500"), listOf("340.50", "12950", "3500"))
        for (pos in 0..3) {
            val pin = pinSheet(f, pos)
            pin.findViewById<View>(R.id.bsd_qr)!!.performClick()
            // The scanned text fills the OTP field in place of typing.
            scan("4321")
            assertEquals("4321", pin.findViewById<OtpView>(R.id.otp_view)!!.text.toString())
            pin.findViewById<View>(R.id.cont_p_ver)!!.performClick()
            waitFor("thank you $pos") { thanksShown() }
            waitFor("PIN sheet $pos closed") { !pin.isShowing }
            // The thank-you dialog is dismissed so it does not stay open under the next round.
            ShadowDialog.getLatestDialog().dismiss()
            val p = serverProfile()
            assertEquals(after[pos], listOf(p["member_total_saving"].asString, p["combined_total_miles"].asString, p["used_miles"].asString))
        }
    }

    @Test
    fun armyGuidesShowOnceEachInTheirOrder() {
        // A guide is any dialog holding ll_main_lyt, and tapping that layout moves past it.
        fun isGuide(d: Dialog) = d.findViewById<View>(R.id.ll_main_lyt) != null
        fun overlay(): Dialog = ShadowDialog.getShownDialogs().last { it.isShowing && isGuide(it) }
        fun tap(d: Dialog) = d.findViewById<View>(R.id.ll_main_lyt).performClick()

        var dining = openDining("ARMY")
        overlay().also { assertNotNull(it.findViewById(R.id.img_hand_pointer)); tap(it) }
        row(dining, R.id.rv_dinning, 0).findViewById<View>(R.id.cont_useoffer).performClick()
        overlay().also { assertNotNull(it.findViewById(R.id.img_bubble)); tap(it) }
        // The amount is typed into the sheet the fragment keeps in bsd_select_revard, the one
        // opened by use-offer.
        dining.bsd_select_revard.findViewById<EditText>(R.id.bsd_edt_amount)!!.setText("200")
        dining.bsd_select_revard.findViewById<View>(R.id.bsd_cont_next)!!.performClick()
        var rewards = top() as SelectYourRewardFragment
        // The guides on the rewards screen show only after it loads, hence the wait.
        waitFor("select guide") { ShadowDialog.getShownDialogs().any { it.isShowing && isGuide(it) } }
        tap(overlay()) // select
        overlay().also { assertNotNull(it.findViewById(R.id.iv_image)); tap(it) } // single
        overlay().also { assertNotNull(it.findViewById(R.id.cont_miles_price)); tap(it) } // double
        row(rewards, R.id.rv_selectreward, 0).performClick()
        tap(overlay()) // card payment
        // All four first-time flags now read "1", and "0" is the default when a flag is missing.
        assertEquals(listOf("1", "1", "1", "1"), listOf("IsFirstTimeUserClick", "IsFirstTimeBillAmount", "IsFirstTimeRewardSelect", "IsFirstTimeCardPayment").map { prefs().getString(it, "0") })

        rewards.bsdnew.dismiss()
        // The dialog count is recorded so the final check looks only at dialogs shown after this
        // point.
        val shown = ShadowDialog.getShownDialogs().size
        home.onBackPressed()
        dining = top() as DinningFragment
        waitFor("offers again") { rows(dining, R.id.rv_dinning) > 0 }
        rewards = openRewards(dining, "200")
        row(rewards, R.id.rv_selectreward, 0).performClick()
        // With the flags set, the same path through a second time shows no guide.
        assertTrue(ShadowDialog.getShownDialogs().drop(shown).none { isGuide(it) })
    }
}
