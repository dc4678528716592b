/*
 * Covers the list of redeem partners, opened from the available-miles tile of the home screen, one
 * row at a time. Row 3 opens a web link in another app. Row 0 transfers miles to a membership
 * card, and row 1 leads a member without a card to the preferred program screen. Miles are read
 * back from the server through miles().
 */
package com.belsalio.app.ui.home.fragments.redeem

import android.content.Intent
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.belsalio.app.R
import com.belsalio.app.ui.home.fragments.profile.fragments.PreferredProgramFragment
import kotlinx.android.synthetic.main.fragment_preferred_program.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class RedeemFragmentTest : RedeemTest() {

    @Test
    fun listsAedPartnersAndOpensAnExternalLinkOutsideTheApp() {
        val home = startHome()
        val rv = openRedeem(home)
        assertEquals(4, rv.adapter!!.itemCount)
        clickRow(rv, 3)
        val started = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        // The link is built on the server's base URL and sent as ACTION_VIEW, so it opens outside
        // the app.
        assertEquals(server.baseUrl() + "web/stayeasy/redeem", started.dataString)
    }

    @Test
    fun transfersTheMilesToTheMembershipCardOnceTheTermsAreAccepted() {
        val home = startHome()
        clickRow(openRedeem(home), 0)
        val sheet = sheetWith(R.id.rb_tnc)
        assertEquals("104567832", sheet.findViewById<TextView>(R.id.tv_membershipnumber).text.toString())
        assertEquals("12500", sheet.findViewById<TextView>(R.id.tv_milestoredeem).text.toString())

        sheet.findViewById<View>(R.id.cont_transfer).performClick()
        // Without the terms radio checked, the transfer only toasts, and the server still holds
        // all 12500 miles.
        assertEquals("Please accept the terms and conditions", ShadowToast.getTextOfLatestToast())
        assertEquals(12500, miles())

        sheet.findViewById<RadioButton>(R.id.rb_tnc).isChecked = true
        sheet.findViewById<View>(R.id.cont_transfer).performClick()
        assertFalse(sheet.isShowing)
        sheetWith(R.id.cont_back)
        // After accepting the terms, all 12500 miles go to the card, leaving 0. sheetWith waits
        // for the success sheet before the server is read.
        assertEquals(0, miles())
    }

    @Test
    fun aMemberWithNoCardIsSentToThePreferredProgramScreen() {
        val home = startHome()
        clickRow(openRedeem(home), 1)
        sheetWith(R.id.cont_airline_update).findViewById<View>(R.id.cont_airline_update).performClick()
        waitFor("preferred program") { shown<PreferredProgramFragment>(home)?.tv_code_heading?.text?.toString() == "Guest number" }
    }
}
