/*
 * Tests the AsInfluencerFragment request form by pushing the fragment straight onto the home
 * navigation controller and filling its fields. The country-code picker is a bottom sheet, and its
 * chosen row fills et_phonecode and sets Singleton.userCountry. A complete form posts one record
 * to the test server's influencerRequests and then shows a thank-you sheet, whose back control
 * leads to HomeFragment. An empty field shows its own error toast, and then no record is sent and
 * no bottom sheet appears.
 */
package com.belsalio.app.ui.home.fragments.home.fragments

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.R
import com.belsalio.app.singleton.Singleton
import com.belsalio.app.ui.home.fragments.home.HomeFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.android.synthetic.main.fragment_as_influencer.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class AsInfluencerFragmentTest : HomeTabTest() {

    /** Opened as ALLFragment's and EarnwithmorePartnersFragment's cont_asinfluencer opens it. */
    private fun open(): AsInfluencerFragment {
        startHome()
        // Pushing directly skips the tile that would open it, and waitTop then waits until it is
        // the visible fragment on top.
        home.fragNavController.pushFragment(AsInfluencerFragment())
        return waitTop()
    }

    @Test
    fun sendsTheFormWithTheChosenCountryCodeAndThanks() {
        val form = open().rootView
        form.et_fullname.setText("Layla Nasser")
        form.cont_countrycode.performClick()
        // In the served country list, row 2 is the entry that the next two asserts tie to code 965
        // and country KW.
        sheet().findViewById<RecyclerView>(R.id.rv_countries).row(2).performClick()
        assertEquals("965", form.et_phonecode.text.toString())
        assertEquals("KW", Singleton.userCountry)
        form.et_phonenumber.setText("55123456")
        form.et_email.setText("layla@example.com")
        form.et_insta.setText("layla.eats")
        form.et_snap.setText("laylasnaps")
        form.cont_login.performClick()
        // The wait ends once the latest bottom sheet has a tv_title, which the country picker does
        // not need to have.
        waitFor("thank-you sheet") { sheet().findViewById<TextView>(R.id.tv_title) != null }
        assertEquals(context.getString(R.string.thank_you_we_will_get_back_within_two_working_days),
            sheet().findViewById<TextView>(R.id.tv_title).text.toString())
        val sent = server.records("influencerRequests")[0].asJsonObject
        // "965" and "55123456" give "96555123456", so the code and the number are joined with
        // nothing between them.
        assertEquals("96555123456", sent["mobile"].asString)
        assertEquals("laylasnaps", sent["snapchat"].asString)
        sheet().findViewById<android.view.View>(R.id.cont_back).performClick()
        assertFalse(sheet().isShowing)
        waitTop<HomeFragment>()
    }

    @Test
    fun aCountryFoundBySearchIsTheRowShownAndTapped() {
        val form = open().rootView
        form.cont_countrycode.performClick()
        val list = sheet().findViewById<RecyclerView>(R.id.rv_countries)
        list.row(0) // laid out as shown
        sheet().findViewById<EditText>(R.id.et_search).setText("K")
        // "K" leaves one country, so filtered row 0 is that country. The 965 that follows shows
        // that a tap maps to the filtered entry and not to the unfiltered position 0.
        assertEquals(listOf("Kuwait"), list.texts(R.id.tv_country))
        list.row(0).performClick()
        assertEquals("965", form.et_phonecode.text.toString())
    }

    @Test
    fun anEmptyFieldShowsItsErrorAndSendsNothing() {
        val form = open().rootView
        form.et_fullname.setText("Layla Nasser")
        form.et_phonecode.setText("971")
        form.et_phonenumber.setText("501234567")
        form.et_email.setText("layla@example.com")
        form.et_insta.setText("layla.eats")
        form.cont_login.performClick()
        // Only the Snapchat field is left empty, so the toast must name that field.
        assertEquals(context.getString(R.string.enter_valid_snapchat_account), lastToast())
        // The pause and main-looper idle give any request that might have been sent, and any sheet
        // it would show, time to appear before asserting that neither did.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, server.records("influencerRequests").size())
        assertTrue(ShadowDialog.getShownDialogs().none { it is BottomSheetDialog })
    }
}
