/*
 * Tests moving the member's miles to a linked loyalty program from the profile screen. Tapping a
 * program row opens a transfer sheet showing the miles, the converted amount, the membership
 * number and an image. The transfer is refused until the terms radio button is checked, after
 * which the server balance drops to zero. A program without a saved card gets a disabled transfer
 * button and a toast. A transfer that fails after the screen is left must not crash.
 */
package com.belsalio.app.ui.home.fragments.profile

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.belsalio.app.R
import com.belsalio.app.ui.home.fragments.profile.fragments.LinkWithOtherLoyaltyFragment
import kotlinx.android.synthetic.main.fragment_link_with_other_loyalty.view.*
import kotlinx.android.synthetic.main.fragment_profile.view.cont_linkwithother
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class LinkWithOtherLoyaltyFragmentTest : ProfileTest() {

    /**
     * Opens the linked-programs screen from the profile and returns that fragment.
     */
    private fun openLinked(): LinkWithOtherLoyaltyFragment {
        startProfile()
        click(profile()!!.requireView().cont_linkwithother)
        return top()
    }

    @Test
    fun transfersMilesToLinkedProgramOnceTermsAreTicked() {
        val rv = openLinked().requireView().rv_redeem
        click(row(rv, 0)) // Share Points, where the member has a card
        val sheet = sheet(R.id.cont_transfer)
        assertEquals("Transfer 12500 ( Share Points ) Transfer", sheet.findViewById<TextView>(R.id.tv_header).text.toString())
        assertEquals("12500", sheet.findViewById<TextView>(R.id.tv_milestoredeem).text.toString())
        // The converted amount is half the miles here: 12500 gives 6250.
        assertEquals("6250", sheet.findViewById<TextView>(R.id.tv_milesequal).text.toString())
        assertEquals("10245", sheet.findViewById<TextView>(R.id.tv_membershipnumber).text.toString())
        // The sheet's image is the transfer art (bg_loyalty_transfer, a solid teal placeholder).
        val image = sheet.findViewById<ImageView>(R.id.iv_redeem_image)
        // The image loads asynchronously, so the test waits for a bitmap before reading a pixel.
        waitFor("transfer image") { image.drawable is BitmapDrawable }
        assertEquals(0xff2e7d8c.toInt(), (image.drawable as BitmapDrawable).bitmap.getPixel(0, 0))

        click(sheet.findViewById(R.id.cont_transfer))
        assertEquals(context.getString(R.string.please_accept_terms_and_conditions), toast())
        // The refused transfer leaves the server balance untouched at 12500.
        assertEquals("12500", serverProfile()["member_miles"].asString)

        sheet.findViewById<RadioButton>(R.id.rb_tnc).isChecked = true
        click(sheet.findViewById(R.id.cont_transfer))
        click(sheet(R.id.tv_title).findViewById(R.id.cont_back))
        // Confirms that closing the result sheet returns to the profile screen.
        top<ProfileFragment>()
        // The whole balance of 12500 was moved, leaving 0.
        assertEquals("0", serverProfile()["member_miles"].asString)
    }

    @Test
    fun programWithoutMembershipCannotTransfer() {
        val rv = openLinked().requireView().rv_redeem
        click(row(rv, 1)) // Oasis Guest, no card saved
        val sheet = sheet(R.id.cont_transfer)
        assertFalse(sheet.findViewById<android.view.View>(R.id.cont_transfer).isEnabled)
        assertEquals(context.getString(R.string.other_membership_not_available), toast())
    }

    @Test
    fun transferFailingAfterLeavingIsDropped() {
        val crashes = crashes()
        val linked = openLinked()
        click(row(linked.requireView().rv_redeem, 0))
        val sheet = sheet(R.id.cont_transfer)
        sheet.findViewById<RadioButton>(R.id.rb_tnc).isChecked = true
        server.stop()
        // The lambda presses transfer and returns the fragment that leaveBeforeAnswer leaves
        // before the failure arrives.
        leaveBeforeAnswer { sheet.findViewById<View>(R.id.cont_transfer).performClick(); linked }
        assertEquals(listOf<Throwable>(), crashes)
    }
}
