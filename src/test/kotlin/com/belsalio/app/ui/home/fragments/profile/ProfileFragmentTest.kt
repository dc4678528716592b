/*
 * Tests the profile screen against the seeded test server. It covers the member header, uploading
 * a photo through the image picker, a picker failure, sign-out, the referral share, the WhatsApp
 * number sheet, the social links, the upgrade card shown when the other loyalty system is
 * inactive, and the about-us page. Outside actions are checked through the intents the screen
 * starts, found with the started helper. Server-side changes are checked through the profile
 * reloaded into the home view model.
 */
package com.belsalio.app.ui.home.fragments.profile

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belsalio.app.R
import com.belsalio.app.ui.home.fragments.LanguageFragment
import com.belsalio.app.ui.home.fragments.WebViewFragment
import com.belsalio.app.ui.login.LoginActivity
import com.belsalio.app.ui.signup.SignupActivity
import com.belsalio.app.ui.splash.SplashActivity
import kotlinx.android.synthetic.main.fragment_profile.view.*
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL

class ProfileFragmentTest : ProfileTest() {

    @Test
    fun showsMemberAndUploadsPickedPhoto() {
        startProfile()
        val v = profile()!!.requireView()
        assertEquals("Omar Haddad", v.tv_name.text.toString())
        assertEquals("Gold", v.tv_member_type.text.toString())
        // The notification count is shown as plain text.
        assertEquals("2", v.tv_count_notification.text.toString())

        val image = givePickerImage()
        click(v.edit_profile)
        val dialog = sheet(R.id.edit_profile_dailog)
        click(dialog.findViewById(R.id.edit_profile_dailog))
        finishPicker()
        click(dialog.findViewById(R.id.cont_save))
        waitFor("profile reloaded with the new photo") {
            home.homeViewModel.profileDetails.value!!.memberProfileImage.contains("/files/profile_10245")
        }
        val url = home.homeViewModel.profileDetails.value!!.memberProfileImage
        // Downloading the new image URL and comparing bytes shows the picked photo was stored.
        assertArrayEquals(image.readBytes(), URL(url).readBytes())
    }

    @Test
    fun pickerErrorIsShownAndNothingUploaded() {
        startProfile()
        // Points the picker at a path that does not exist; the error toast and the unset file
        // field are checked next.
        System.setProperty("imagepicker.file", File("/nonexistent.png").path)
        click(profile()!!.requireView().edit_profile)
        val dialog = sheet(R.id.edit_profile_dailog)
        click(dialog.findViewById(R.id.edit_profile_dailog))
        finishPicker()
        assertTrue(toast()!!.startsWith("Cannot read image file"))
        // No file is kept, so there is nothing to upload.
        assertNull(profile()!!.file)
    }

    @Test
    fun signOutResetsThemeClearsMemberAndOpensLoginScreens() {
        startProfile()
        // A theme other than NORMAL is stored first so that the reset is visible.
        prefs().edit().putString("ThemeCode", "ARMY").commit()
        click(profile()!!.requireView().cont_signout)
        assertEquals("NORMAL", prefs().getString("ThemeCode", null))
        // The stored user is emptied rather than removed.
        assertEquals("", prefs().getString("user", null))
        // Drains the started-activity queue until it returns null, keeping only the three
        // login-path screens.
        val order = generateSequence { shadowOf(home).nextStartedActivity?.component?.className }
            .filter { it in listOf(SplashActivity::class.java.name, SignupActivity::class.java.name, LoginActivity::class.java.name) }
            .toList().reversed() // the latest comes first
        assertEquals(listOf(SplashActivity::class.java.name, SignupActivity::class.java.name, LoginActivity::class.java.name), order)
        assertTrue(home.isFinishing)
    }

    @Test
    fun sharesReferralWhatsappsAnyNumberAndOpensSocialLinks() {
        startProfile()
        val v = profile()!!.requireView()
        assertEquals(View.VISIBLE, v.cont_linkwithother.visibility)
        // With the other loyalty system active, the link card is shown and the upgrade card
        // hidden; a later test flips this.
        assertEquals(View.GONE, v.cont_upgrade.visibility)

        click(v.cont_shareapp)
        click(sheet(R.id.cont_share).findViewById(R.id.cont_share))
        val share = started { it.action == Intent.ACTION_SEND }!!
        // The referral text ends with the member id as its utm value.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("registration.aspx?utm=10245"))

        click(v.cont_whatsapp)
        val sheet = sheet(R.id.cont_openinwhatsapp)
        // The country code starts at 971.
        assertEquals("971", sheet.findViewById<TextView>(R.id.et_phonecode).text.toString())
        click(sheet.findViewById(R.id.cont_countrycode))
        click(row(sheet(R.id.rv_countries).findViewById(R.id.rv_countries), 1)) // Saudi Arabia
        assertEquals("966", sheet.findViewById<TextView>(R.id.et_phonecode).text.toString())
        val number = sheet.findViewById<EditText>(R.id.et_phonenumber)
        number.setText("123")
        click(sheet.findViewById(R.id.cont_openinwhatsapp))
        // A three-digit number is refused with a toast and no view intent is started.
        assertEquals(context.getString(R.string.please_enter_valid_number), toast())
        assertNull(started { it.action == Intent.ACTION_VIEW })
        number.setText("501234567")
        click(sheet.findViewById(R.id.cont_openinwhatsapp))
        // The link joins the code and number with no separator: "966" + "501234567".
        assertEquals("https://wa.me/966501234567", started { it.action == Intent.ACTION_VIEW }!!.dataString)

        click(v.insta)
        assertTrue(started { it.action == Intent.ACTION_VIEW }!!.dataString!!.startsWith("https://www.instagram.com/"))
    }

    @Test
    fun whatsappCountrySearchListsMatchesAtOnce() {
        startProfile()
        click(profile()!!.requireView().cont_whatsapp)
        val sheet = sheet(R.id.cont_openinwhatsapp)
        searchAndPick(sheet.findViewById(R.id.cont_countrycode), "eg", "Egypt")
        assertEquals("20", sheet.findViewById<TextView>(R.id.et_phonecode).text.toString())
    }

    @Test
    fun inactiveLoyaltyShowsUpgradeCardThatOpensWebPage() {
        // Rewrites the seeded JSON before start, turning that one status from ACTIVE to INACTIVE.
        serveSeed { it.replace(
            "\"OTHER_LOYALTI_SYSTEM\", \"Contact_Number\": \"ACTIVE\"", "\"OTHER_LOYALTI_SYSTEM\", \"Contact_Number\": \"INACTIVE\"") }
        startProfile()
        val v = profile()!!.requireView()
        assertEquals(View.GONE, v.cont_linkwithother.visibility)
        assertEquals(View.VISIBLE, v.cont_upgrade.visibility)
        click(v.cont_upgrade)
        assertEquals("https://rewards.example/app/pages/membership-programme", top<WebViewFragment>().requireArguments().getString("WEB_VIEW_URL"))
    }

    @Test
    fun aboutUsLoadsItsPage() {
        startProfile()
        click(profile()!!.requireView().cont_aboutus)
        // The about page is started as an activity; building it from that intent lets the loaded
        // URL be read from its WebView shadow.
        val intent = started { it.component?.className == LanguageFragment::class.java.name }!!
        val about = Robolectric.buildActivity(LanguageFragment::class.java, intent).setup().get()
        assertEquals("https://rewardsite.example/aboutus.html", shadowOf(about.findViewById<android.webkit.WebView>(R.id.webview)).lastLoadedUrl)
    }
}
