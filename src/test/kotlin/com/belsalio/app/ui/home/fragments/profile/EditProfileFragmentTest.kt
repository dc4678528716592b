/*
 * Covers the edit-profile form reached through profile settings. The form opens filled from the
 * member's profile, and every field can be changed. The photo goes through the picker sheet, the
 * birth date through the material date picker, and currency and country code through list sheets.
 * Saving reloads the profile held by the home view model. An invalid name, phone or email puts an
 * error text into that field and leaves the server profile as it was. The last test searches both
 * lists and leaves the screen before the save reply, expecting no crash and the new currency on
 * the server.
 */
package com.belsalio.app.ui.home.fragments.profile

import android.view.View
import android.widget.TextView
import com.belsalio.app.R
import com.belsalio.app.ui.home.fragments.profile.fragments.EditProfileFragment
import com.belsalio.app.ui.home.fragments.profile.fragments.ProfileSettingsFragment
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import kotlinx.android.synthetic.main.fragment_edit_profile.view.*
import kotlinx.android.synthetic.main.fragment_profile.view.cont_profilesettings
import kotlinx.android.synthetic.main.fragment_profile.view.tv_name
import kotlinx.android.synthetic.main.fragment_profile_settings.view.cont_edit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class EditProfileFragmentTest : ProfileTest() {

    /**
     * Shared path to the form: profile, then settings, then edit; returns the edit fragment's
     * view.
     */
    private fun openEdit(): View {
        startProfile()
        click(profile()!!.requireView().cont_profilesettings)
        click(top<ProfileSettingsFragment>().requireView().cont_edit)
        return top<EditProfileFragment>().requireView()
    }

    @Test
    fun editsEveryFieldAndSavesTheProfile() {
        val v = openEdit()
        assertEquals("Omar Haddad", v.et_fullname.text.toString())
        assertEquals("971", v.et_phonecode.text.toString())
        assertEquals("501234567", v.et_number.text.toString())
        assertEquals("member@example.com", v.et_email.text.toString())
        // Birth date is shown as year-month-day; after saving, the server copy carries a time part
        // too.
        assertEquals("1990-05-14", v.et_dob.text.toString())
        assertEquals(0, v.s_gender.selectedItemPosition)
        assertEquals("AED", v.et_currency.text.toString())

        givePickerImage()
        click(v.iv_profile)
        val photo = sheet(R.id.edit_profile_dailog)
        click(photo.findViewById(R.id.edit_profile_dailog))
        finishPicker()
        click(photo.findViewById(R.id.cont_save))
        // The photo is uploaded on its own, before the form is saved, and shows up as the new
        // profile image URL.
        waitFor("photo uploaded") { home.homeViewModel.profileDetails.value!!.memberProfileImage.contains("/files/profile_10245") }

        v.s_gender.setSelection(1)
        click(v.et_dob)
        // The picker is found by its tag in the activity's fragment manager.
        val picker = home.supportFragmentManager.findFragmentByTag("Datepickerdialog") as DatePickerDialog
        // The month is zero-based, so (1991, 2, 7) is 7 March, shown as "1991-03-07".
        picker.onDayOfMonthSelected(1991, 2, 7)
        click(picker.requireView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok))
        assertEquals("1991-03-07", v.et_dob.text.toString())
        click(v.cont_currency)
        // Row 1 of the country list gives SAR here and 966 in the code list below.
        click(row(sheet(R.id.rv_countries).findViewById(R.id.rv_countries), 1))
        assertEquals("SAR", v.et_currency.text.toString())
        click(v.cont_countrycode)
        click(row(sheet(R.id.rv_countries).findViewById(R.id.rv_countries), 1))
        assertEquals("966", v.et_phonecode.text.toString())
        v.et_fullname.setText("Omar Haddad Jr")
        v.et_number.setText("551234567")
        v.et_email.setText("omar.h@example.com")

        click(v.btn_procees)
        val done = sheet(R.id.tv_title)
        assertEquals(context.getString(R.string.record_updated_successfully), done.findViewById<TextView>(R.id.tv_title).text.toString())
        waitFor("profile reloaded") { home.homeViewModel.profileDetails.value!!.membername == "Omar Haddad Jr" }
        with(home.homeViewModel.profileDetails.value!!) {
            // Mobile is saved as code and number joined: "966" + "551234567". Gender position 1 is
            // saved as "FEMALE", and the country follows the picked row as "SA".
            assertEquals("966551234567", memberMobile)
            assertEquals("omar.h@example.com", memberEmail)
            assertEquals("FEMALE", memberGender)
            assertEquals("1991-03-07T00:00:00", memberDob)
            assertEquals("SAR", currentcurrency)
            assertEquals("SA", currentcountry)
        }
        // Closing the result sheet returns to the profile screen, whose name shows the reloaded
        // profile.
        click(done.findViewById(R.id.cont_back))
        assertEquals("Omar Haddad Jr", top<ProfileFragment>().requireView().tv_name.text.toString())
    }

    @Test
    fun badNamePhoneOrEmailShowsItsErrorAndSendsNothing() {
        val v = openEdit()
        v.et_fullname.setText("Al")
        click(v.btn_procees)
        // The error message is written into the field's text, which is why the field itself is
        // read back.
        assertEquals(context.getString(R.string.invalid_name), v.et_fullname.text.toString())

        // Each field is made valid before the next one is broken, so each press trips one check
        // only.
        v.et_fullname.setText("Omar H")
        v.et_number.setText("123")
        click(v.btn_procees)
        assertEquals(context.getString(R.string.invalid_phone_number), v.et_number.text.toString())

        v.et_number.setText("501234567")
        v.et_email.setText("omar@example")
        click(v.btn_procees)
        assertEquals(context.getString(R.string.invalid_email), v.et_email.text.toString())

        // Gives any stray request time to land, then checks the server name is unchanged and no
        // result sheet with a title is showing.
        Thread.sleep(500)
        assertEquals("Omar Haddad", serverProfile()["membername"].asString)
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing && it.findViewById<View>(R.id.tv_title) != null })
    }

    @Test
    fun searchesListMatchesAtOnceAndSaveAnsweredAfterLeavingIsDropped() {
        val crashes = crashes()
        val v = openEdit()
        // Typing "ku" narrows the country list; the picked row's code is 965, and "kw" then finds
        // the KWD currency.
        searchAndPick(v.cont_countrycode, "ku", "Kuwait")
        assertEquals("965", v.et_phonecode.text.toString())
        searchAndPick(v.cont_currency, "kw", "Kuwaiti Dinar")
        assertEquals("KWD", v.et_currency.text.toString())

        // The save is sent and the screen left before the reply; the server still ends up with
        // KWD, so the request went out and its late reply raised nothing.
        leaveBeforeAnswer { v.btn_procees.performClick(); top<EditProfileFragment>() }
        assertEquals(listOf<Throwable>(), crashes)
        assertEquals("KWD", serverProfile()["currentcurrency"].asString)
    }
}
