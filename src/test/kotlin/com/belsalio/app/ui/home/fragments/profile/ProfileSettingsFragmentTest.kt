/*
 * Drives the profile settings screen, reached from the Profile tab of a logged-in member, through
 * the helpers of ProfileTest. It checks the details shown, opens the edit and preferred-loyalty
 * screens and comes back, and asks for a statement. Every tap goes through click, which also moves
 * the throttle clock on, and top, which waits until the expected fragment heads the tab. A member
 * without an email gets a refusal toast and no sheet. Answers and failures that arrive after their
 * screen has been left must raise nothing and show nothing.
 */
package com.belsalio.app.ui.home.fragments.profile

import android.widget.TextView
import com.belsalio.app.R
import com.belsalio.app.ui.home.fragments.profile.fragments.EditProfileFragment
import com.belsalio.app.ui.home.fragments.profile.fragments.ProfileSettingsFragment
import com.belsalio.app.ui.home.fragments.profile.fragments.SelectPreferrerdLoyaltyFragment
import kotlinx.android.synthetic.main.fragment_profile.view.cont_profilesettings
import kotlinx.android.synthetic.main.fragment_profile_settings.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class ProfileSettingsFragmentTest : ProfileTest() {

    @Test
    fun showsProfileOpensEditAndLoyaltyAndSendsStatement() {
        startProfile()
        click(profile()!!.requireView().cont_profilesettings)
        val v = top<ProfileSettingsFragment>().requireView()
        assertEquals("Omar Haddad", v.tv_name.text.toString())
        assertEquals("971501234567", v.tv_phone.text.toString())
        assertEquals("member@example.com", v.tv_email.text.toString())
        assertEquals("14 May 1990", v.tv_dob.text.toString())
        assertEquals("Male", v.tv_gender.text.toString())
        assertEquals("AED", v.tv_currency.text.toString())

        click(v.cont_edit)
        // Called only to wait for, and so assert, the edit screen; back then returns to settings.
        top<EditProfileFragment>()
        home.onBackPressed()
        click(top<ProfileSettingsFragment>().requireView().cont_send_preffered_loyalty_program)
        top<SelectPreferrerdLoyaltyFragment>()
        home.onBackPressed()

        click(top<ProfileSettingsFragment>().requireView().cont_send_my_statement)
        // The statement confirmation is found by its back view; tapping that view lands on
        // ProfileFragment, past the settings screen.
        val sheet = sheet(R.id.cont_back)
        assertEquals(context.getString(R.string.please_check_your_registered_email), sheet.findViewById<TextView>(R.id.tv_title).text.toString())
        click(sheet.findViewById(R.id.cont_back))
        top<ProfileFragment>()
    }

    @Test
    fun statementRefusedForMemberWithoutEmailIsShown() {
        startProfile("10310")
        click(profile()!!.requireView().cont_profilesettings)
        click(top<ProfileSettingsFragment>().requireView().cont_send_my_statement)
        waitFor("refusal") { toast() == "Please add an email address to your profile first." }
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing && it.findViewById<TextView>(R.id.tv_title) != null })
    }

    @Test
    fun answersAndFailuresAfterLeavingAreDropped() {
        // Taken before the start, so the final check covers everything thrown during the whole
        // run.
        val crashes = crashes()
        startProfile()
        fun statement() = leaveBeforeAnswer {
            click(top<ProfileFragment>().requireView().cont_profilesettings)
            top<ProfileSettingsFragment>().apply { requireView().cont_send_my_statement.performClick() }
        }
        // First run: the statement request is held until the settings screen is gone, then it is
        // answered.
        statement()
        leaveBeforeAnswer {
            click(top<ProfileFragment>().requireView().cont_profilesettings)
            top<ProfileSettingsFragment>().requireView().cont_send_preffered_loyalty_program.performClick()
            top<SelectPreferrerdLoyaltyFragment>()
        }
        // The loyalty run left only the loyalty screen; this back leaves settings, so the third
        // run starts from ProfileFragment again.
        home.onBackPressed()
        // With the server stopped, the third statement request fails after its screen is gone, so
        // the failure path is checked as well.
        server.stop()
        statement()
        assertEquals(listOf<Throwable>(), crashes)
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing && it.findViewById<TextView>(R.id.tv_title) != null })
    }
}
