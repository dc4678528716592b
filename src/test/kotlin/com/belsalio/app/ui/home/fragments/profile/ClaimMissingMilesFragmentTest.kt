/*
 * Drives the claim form opened from the profile screen. Partner, category and currency come from
 * bottom-sheet lists, the amount from a text field, and the attachment from the image picker set
 * up by ProfileTest helpers. A full submit is checked against the member's complaint list on the
 * test server, and then the history sheet and its statement button are exercised. Another test
 * presses submit with one more field filled each time and expects only toasts, with nothing sent.
 * The last test searches the currency list, gets a server refusal, then stops the server and
 * leaves before the failure returns, expecting no crash.
 */
package com.belsalio.app.ui.home.fragments.profile

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.R
import com.belsalio.app.ui.home.fragments.profile.fragments.ClaimMissingMilesFragment
import kotlinx.android.synthetic.main.fragment_claim_missing_miles.view.*
import kotlinx.android.synthetic.main.fragment_profile.view.cont_claim_missing_miles
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import java.net.URL

class ClaimMissingMilesFragmentTest : ProfileTest() {

    /**
     * Reads the member's complaints from the test server as a JSON array; element 0 is read as the
     * newest claim.
     */
    private fun serverClaims() = api("api/Complaints/getMemberComplaints/10245")["data"].asJsonArray

    @Test
    fun sendsClaimWithImageThenHistoryListsItAndSendsStatement() {
        startProfile()
        click(profile()!!.requireView().cont_claim_missing_miles)
        val v = top<ClaimMissingMilesFragment>().requireView()
        click(v.cont_select_partner)
        click(row(sheet(R.id.rv_partners).findViewById(R.id.rv_partners), 1))
        assertEquals("DriveNow Rentals", v.et_partner_name.text.toString())
        click(v.cont_select_category)
        // The category list opens in a sheet with the same rv_partners id, so the same lookup
        // picks its first row.
        click(row(sheet(R.id.rv_partners).findViewById(R.id.rv_partners), 0))
        assertEquals("Miles not credited", v.tv_category.text.toString())
        click(v.cont_countrycode)
        click(row(sheet(R.id.rv_countries).findViewById(R.id.rv_countries), 3))
        assertEquals("USD", v.et_currency.text.toString())
        // The amount goes into et_phonenumber; the server stores it with two decimals, so "250"
        // comes back as "250.00".
        v.et_phonenumber.setText("250")
        val image = givePickerImage()
        click(v.cont_image)
        finishPicker()
        // The URL field shows only the picked file's name, compared with the fragment's imageFile.
        assertEquals(top<ClaimMissingMilesFragment>().imageFile!!.name, v.et_url.text.toString())

        click(v.btn_procees)
        click(sheet(R.id.cont_back).findViewById(R.id.cont_back))
        val claim = serverClaims()[0].asJsonObject
        assertEquals("DriveNow Rentals", claim["complaint_supplier_name"].asString)
        assertEquals("250.00", claim["complaint_amount"].asString)
        assertEquals("USD", claim["complaint_currency"].asString)
        // Downloading the stored attachment and comparing its bytes with the picked image shows
        // the upload arrived intact.
        assertArrayEquals(image.readBytes(), URL(claim["complaint_attach_url"].asString).readBytes())

        // Submitting returned to the profile screen, so the form is opened again to reach the
        // history.
        click(top<ProfileFragment>().requireView().cont_claim_missing_miles)
        click(top<ClaimMissingMilesFragment>().requireView().cont_complain_history)
        val history = sheet(R.id.rv_complain_history)
        val first = row(history.findViewById<RecyclerView>(R.id.rv_complain_history), 0)
        assertEquals("DriveNow Rentals", first.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals(context.getString(R.string.open), first.findViewById<TextView>(R.id.tv_status).text.toString())
        click(history.findViewById(R.id.cont_sendmystatement))
        assertEquals(context.getString(R.string.please_check_your_registered_email),
            sheet(R.id.tv_title).findViewById<TextView>(R.id.tv_title).text.toString())
        // Sending the statement also closes the history sheet.
        assertEquals(false, history.isShowing)
    }

    @Test
    fun eachMissingChoiceIsToldAndNothingSent() {
        startProfile()
        click(profile()!!.requireView().cont_claim_missing_miles)
        val v = top<ClaimMissingMilesFragment>().requireView()
        // Each press fills one more field, so the toast names the first field still missing:
        // partner, then category, then amount, then file.
        click(v.btn_procees)
        assertEquals(context.getString(R.string.select_partner), toast())
        click(v.cont_select_partner)
        click(row(sheet(R.id.rv_partners).findViewById(R.id.rv_partners), 0))
        click(v.btn_procees)
        assertEquals(context.getString(R.string.select_category), toast())
        click(v.cont_select_category)
        click(row(sheet(R.id.rv_partners).findViewById(R.id.rv_partners), 0))
        click(v.btn_procees)
        assertEquals(context.getString(R.string.please_enter_amount), toast())
        v.et_phonenumber.setText("90")
        click(v.btn_procees)
        assertEquals(context.getString(R.string.select_file), toast())
        // Gives any stray request time to land before counting; the count stays at one, so nothing
        // was sent.
        Thread.sleep(300)
        assertEquals(1, serverClaims().size())
    }

    @Test
    fun currencySearchListsMatchesAtOnceRefusalIsToldAndFailureAfterLeavingIsDropped() {
        // Taken before start so it collects throwables from the whole test.
        val crashes = crashes()
        startProfile()
        click(profile()!!.requireView().cont_claim_missing_miles)
        val v = top<ClaimMissingMilesFragment>().requireView()
        click(v.cont_select_partner)
        click(row(sheet(R.id.rv_partners).findViewById(R.id.rv_partners), 0))
        click(v.cont_select_category)
        click(row(sheet(R.id.rv_partners).findViewById(R.id.rv_partners), 0))
        // Typing "us" filters the currency list at once and the "US Dollar" row is picked.
        searchAndPick(v.cont_countrycode, "us", "US Dollar")
        assertEquals("USD", v.et_currency.text.toString())
        v.et_phonenumber.setText("0")
        givePickerImage()
        click(v.cont_image)
        finishPicker()
        click(v.btn_procees)
        // A zero amount gets past the form's checks; the refusal comes back asynchronously as a
        // toast, hence the wait.
        waitFor("refusal") { toast() == "Please enter the amount." }

        v.et_phonenumber.setText("250")
        // With the server stopped the submit fails; leaveBeforeAnswer runs the click and gets the
        // fragment to leave before that failure comes back.
        server.stop()
        leaveBeforeAnswer { v.btn_procees.performClick(); top<ClaimMissingMilesFragment>() }
        assertEquals(listOf<Throwable>(), crashes)
    }
}
