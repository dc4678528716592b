/*
 * Covers editing the member's card for a preferred loyalty program, reached through profile
 * settings and the program list. Depending on the program, the code goes into a fixed box view or
 * a free text field, sometimes with a linked number. Saving shows a thank-you sheet, and the card
 * is then read back from the test server by program type. The last test holds the IO scheduler so
 * Done is pressed before the programs load, and again when no program matches the redeem code,
 * expecting no crash.
 */
package com.belsalio.app.ui.home.fragments.profile

import android.view.View
import android.widget.TextView
import com.belsalio.app.R
import com.belsalio.app.singleton.Singleton
import com.belsalio.app.ui.home.fragments.profile.fragments.PreferredProgramFragment
import com.belsalio.app.ui.home.fragments.profile.fragments.ProfileSettingsFragment
import com.belsalio.app.ui.home.fragments.profile.fragments.SelectPreferrerdLoyaltyFragment
import com.google.gson.JsonObject
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import kotlinx.android.synthetic.main.fragment_preferred_program.view.*
import kotlinx.android.synthetic.main.fragment_profile.view.cont_profilesettings
import kotlinx.android.synthetic.main.fragment_profile_settings.view.cont_send_preffered_loyalty_program
import kotlinx.android.synthetic.main.fragment_select_preferrerd_loyalty.view.*
import org.junit.Assert.assertEquals
import org.junit.Test

class PreferredProgramFragmentTest : ProfileTest() {

    /**
     * Does not start the profile itself, so it can be called again after saved() has returned to
     * it.
     */
    private fun openProgram(row: Int): View {
        click(profile()!!.requireView().cont_profilesettings)
        click(top<ProfileSettingsFragment>().requireView().cont_send_preffered_loyalty_program)
        val rv = top<SelectPreferrerdLoyaltyFragment>().requireView().rv_loyaltyprogram
        waitFor("programs") { rv.adapter?.itemCount == 3 }
        click(row(rv, row))
        return top<PreferredProgramFragment>().requireView()
    }

    /**
     * Fetches the member's saved card for one program type; the first element of the data array is
     * read.
     */
    private fun serverCard(type: String): JsonObject =
        api("api/OtherMembership/getMembershipDetail?othermembershipMemberID=10245&othermembershipType=$type")["data"].asJsonArray[0].asJsonObject

    /**
     * Checks the thank-you sheet, closes it, and confirms the profile screen is on top again.
     */
    private fun saved() {
        val done = sheet(R.id.tv_title)
        assertEquals(context.getString(R.string.thankyou_saved), done.findViewById<TextView>(R.id.tv_title).text.toString())
        click(done.findViewById(R.id.cont_back))
        top<ProfileFragment>()
    }

    @Test
    fun updatesBoxCodeOfSavedProgram() {
        startProfile()
        val v = openProgram(0) // Falcon Air Miles: 9 boxes, card already saved
        assertEquals("Membership number", v.tv_code_heading.text.toString())
        assertEquals(View.VISIBLE, v.otp_view.visibility)
        assertEquals(View.GONE, v.et_code.visibility)
        // The box view fills asynchronously from the saved card.
        waitFor("saved card") { v.otp_view.text.toString() == "104567832" }

        click(v.cont_edit)
        v.otp_view.setText("1045")
        click(v.cont_done)
        // A 4-digit code is refused; the wait is for that toast.
        waitFor("refusal") { toast() == "The membership number must be 9 digits." }
        v.otp_view.setText("104567899")
        click(v.cont_done)
        saved()
        assertEquals("104567899", serverCard("FAM")["othermembershipCard"].asString)
    }

    @Test
    fun addsFreeTextCodeWithLinkedNumber() {
        startProfile()
        val v = openProgram(1) // Oasis Guest: free text and a tier number, nothing saved yet
        assertEquals(View.VISIBLE, v.et_code.visibility)
        assertEquals(View.VISIBLE, v.cont_skywards.visibility)
        assertEquals("Tier number", v.tv_skywards.text.toString())
        // Typing waits until the fragment's type becomes 1, which the test treats as details
        // loaded.
        waitFor("details loaded") { top<PreferredProgramFragment>().type == 1 }
        v.et_code.setText("OG7788990011")
        v.et_skyward_code.setText("T-42")
        click(v.cont_done)
        saved()
        with(serverCard("OSG")) {
            assertEquals("OG7788990011", this["othermembershipCard"].asString)
            assertEquals("T-42", this["othermembershiplinkCard"].asString)
        }

        // Reopened, the saved linked number is shown too, and editing the code keeps it.
        val again = openProgram(1)
        waitFor("saved card") { again.et_code.text.toString() == "OG7788990011" }
        assertEquals("T-42", again.et_skyward_code.text.toString())
        // Only the code changes; the linked number stays "T-42" after saving.
        again.et_code.setText("OG7788990022")
        click(again.cont_done)
        saved()
        with(serverCard("OSG")) {
            assertEquals("OG7788990022", this["othermembershipCard"].asString)
            assertEquals("T-42", this["othermembershiplinkCard"].asString)
        }
    }

    @Test
    fun doneFromRedeemBeforeOrWithoutItsProgramDoesNothing() {
        val crashes = crashes()
        startProfile()
        // fromRedeem lives on the shared Singleton, so it is set to a code no program has and
        // reset before the test ends.
        Singleton.fromRedeem = "NONE"
        val held = TestScheduler()
        // Routing IO work to a TestScheduler holds the program load; the handler is cleared right
        // after the push, so only work scheduled during the push is held.
        RxJavaPlugins.setIoSchedulerHandler { held }
        home.fragNavController.pushFragment(PreferredProgramFragment())
        RxJavaPlugins.setIoSchedulerHandler(null)
        val v = top<PreferredProgramFragment>().requireView()
        click(v.cont_done) // before the programs load
        // Releases the held load so the second press runs with programs present.
        held.triggerActions()
        answered()
        click(v.cont_done) // no program has the code
        Singleton.fromRedeem = ""
        assertEquals(listOf<Throwable>(), crashes)
    }
}
