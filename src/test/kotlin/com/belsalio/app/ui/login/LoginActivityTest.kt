/*
 * Covers the plain login screen: email login, local field checks, server refusals and a failure to
 * connect. It also covers both forgot-password sheets, the partner buttons and WhatsApp help
 * driven by the served seed, and the web social login that returns a member through an activity
 * result. Each case starts from the selection screen or builds a login screen directly. It then
 * reads the outcome from the next started screen, the latest dialog or sheet, the last toast and
 * the saved user in preferences. Several tests build fresh screens part way through, so that a
 * label, field or flag left by an earlier step can't satisfy a later assertion.
 */
package com.belsalio.app.ui.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belsalio.app.R
import com.belsalio.app.ui.home.HomeActivity
import com.belsalio.app.ui.signup.SignupActivity
import com.belsalio.app.ui.signup.SocialAuthActivtiy
import com.google.gson.JsonParser
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.android.synthetic.main.activity_social_auth_activtiy.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class LoginActivityTest : AuthTest() {

    @Test
    fun emailLoginRemembersTheLoginAndOpensHome() {
        val login = fromSelection(R.id.signin, LoginActivity::class.java)
        login.et_email_address.setText("member@example.com")
        login.et_password.setText("secret1")
        // The test expects ticking remember-me before the login to make any later login screen
        // refill both fields. It checks this on a second instance rather than on this one.
        login.cont_rb.performClick()
        login.cont_login.performClick()

        assertEquals(HomeActivity::class.java.name, waitStarted(login, "home"))
        // The saved user must carry the access token from the server's answer, not just any stored
        // record.
        assertEquals("EM10245Kfb8735b2", savedUser()!!.accessToken)
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals("member@example.com", again.et_email_address.text.toString())
        assertEquals("secret1", again.et_password.text.toString())
        assertTrue(again.rb_remember_me.isChecked)
    }

    @Test
    fun emailLoginChecksTheFieldsThenShowsTheServersRefusal() {
        val login = fromSelection(R.id.signin, LoginActivity::class.java)
        // member@example has no top-level domain, and the test expects it to be rejected with the
        // invalid_email text shown under the field.
        login.et_email_address.setText("member@example")
        login.et_password.setText("secret1")
        login.cont_login.performClick()
        assertEquals(View.VISIBLE, login.et_email_address_error.visibility)
        assertEquals(login.getString(R.string.invalid_email), login.et_email_address_error.text.toString())

        // Each case gets a fresh screen, so an error label left visible by the previous case can't
        // make the next assertion pass.
        val second = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        second.et_email_address.setText("member@example.com")
        // A two-character password is expected to fail the password rule. The absence of any
        // dialog then shows that the loader never opened and nothing was sent.
        second.et_password.setText("se")
        second.cont_login.performClick()
        assertEquals(View.VISIBLE, second.et_password_error.visibility)
        assertNull("nothing sent (no loader)", ShadowDialog.getLatestDialog())

        val third = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        third.et_email_address.setText("member@example.com")
        third.et_password.setText("wrong1")
        third.cont_login.performClick()
        waitFor("refusal") { toastText() == "The user name or password is incorrect." }
        // A refused login must neither start another screen nor leave a saved user behind.
        assertNull(nextStarted(third))
        assertNull(savedUser())
    }

    @Test
    fun forgotPasswordByEmailAndByMobileShowsTheSuccessSheet() {
        val login = fromSelection(R.id.signin, LoginActivity::class.java)
        login.tv_forgotpassword.performClick()
        // The forgot-password tap opens a sheet with email entry as its starting mode. Its send
        // button posts the reset request.
        val byEmail = latestSheet()
        byEmail.findViewById<EditText>(R.id.bsd_et_email)!!.setText("member@example.com")
        byEmail.findViewById<View>(R.id.bsd_cont_send)!!.performClick()
        // The success sheet is a new dialog, so waiting until the latest sheet is no longer the
        // request sheet marks the server's answer. The request sheet must also have been closed.
        waitFor("email success sheet") { latestSheet() !== byEmail }
        assertEquals(login.getString(R.string.password_reset_email),
            latestSheet().findViewById<TextView>(R.id.tv_title)!!.text.toString())
        assertFalse(byEmail.isShowing)

        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        again.tv_forgotpassword.performClick()
        val byMobile = latestSheet()
        // Switching mode must reveal the phone block before the country picker and number field
        // can be used.
        byMobile.findViewById<View>(R.id.switch_mode)!!.performClick()
        assertEquals(View.VISIBLE, byMobile.findViewById<View>(R.id.bsd_cont_phone)!!.visibility)
        byMobile.findViewById<View>(R.id.bsd_cont_countrycode)!!.performClick()
        pickCountry("United Arab Emirates")
        // Choosing the United Arab Emirates must write the dial code as the bare digits 971.
        assertEquals("971", byMobile.findViewById<EditText>(R.id.bsd_et_phonecode)!!.text.toString())
        byMobile.findViewById<EditText>(R.id.bsd_et_phonenumber)!!.setText("501234567")
        byMobile.findViewById<View>(R.id.bsd_cont_send)!!.performClick()
        // In the SMS path, the request sheet closing is the signal that the answer came back. The
        // title of the sheet that follows then tells which success text was shown.
        waitFor("sms success sheet") { !byMobile.isShowing }
        assertEquals(again.getString(R.string.password_reset_sms),
            latestSheet().findViewById<TextView>(R.id.tv_title)!!.text.toString())
    }

    @Test
    fun aLoginThatCannotReachTheServerShowsItsFailure() {
        val login = fromSelection(R.id.signin, LoginActivity::class.java)
        // Stopping the server before the tap makes the login request fail. Only the presence of a
        // toast is checked, not its wording, and no screen may open.
        server.stop()
        login.et_email_address.setText("member@example.com")
        login.et_password.setText("secret1")
        login.cont_login.performClick()
        waitFor("failure shown") { toastText() != null }
        assertNull(nextStarted(login))
    }

    @Test
    fun forgotPasswordCountrySearchShowsTheMatchesAtOnceOnBothLoginScreens() {
        fromSelection(R.id.signin, LoginActivity::class.java)
        // The screen returned by the selection path is unused. The loop builds each login class
        // directly, so the plain and Firebase Google screens go through identical steps.
        for (cls in listOf(LoginActivity::class.java, LoginActivity_Firebase_Google::class.java)) {
            val login = Robolectric.buildActivity(cls, Intent(context, cls)).setup().get()
            login.findViewById<View>(R.id.tv_forgotpassword).performClick()
            val sheet = latestSheet()
            sheet.findViewById<View>(R.id.switch_mode)!!.performClick()
            sheet.findViewById<View>(R.id.bsd_cont_countrycode)!!.performClick()
            // Typing Kuw must list Kuwait straight away, and choosing it must write 965 into the
            // sheet's dial code field.
            searchCountry("Kuw", "Kuwait")
            assertEquals("965", sheet.findViewById<EditText>(R.id.bsd_et_phonecode)!!.text.toString())
        }
    }

    @Test
    fun forgotPasswordChecksTheEmailThenShowsTheServersRefusal() {
        val login = fromSelection(R.id.signin, LoginActivity::class.java)
        login.tv_forgotpassword.performClick()
        val sheet = latestSheet()
        val email = sheet.findViewById<EditText>(R.id.bsd_et_email)!!
        // nobody@ has no domain, so the sheet shows its own email error. Exactly one shown dialog,
        // the sheet itself, means no loader was added.
        email.setText("nobody@")
        sheet.findViewById<View>(R.id.bsd_cont_send)!!.performClick()
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.bsd_et_email_address_error)!!.visibility)
        assertEquals(1, ShadowDialog.getShownDialogs().size)

        email.setText("nobody@example.com")
        sheet.findViewById<View>(R.id.bsd_cont_send)!!.performClick()
        waitFor("refusal") { toastText() == "No account is registered with this email address." }
        // After the server refuses the address, the sheet stays open so that the email can be
        // corrected and sent again.
        assertTrue(sheet.isShowing)
    }

    @Test
    fun partnerButtonsFollowTheServersListAndWhatsappHelpOpensWaMe() {
        // The served seed is rewritten so that the Army entry in partnersAndReferrals is inactive
        // while Google is left as served. Both login and signup must then hide the army button and
        // keep the Google one, so button visibility follows that list.
        serveSeed { text ->
            val seed = JsonParser.parseString(text).asJsonObject
            seed.getAsJsonArray("partnersAndReferrals").map { it.asJsonObject }
                .first { it["Name_English"].asString == "Army" }.addProperty("IsActive", false)
            seed.toString()
        }
        val login = fromSelection(R.id.signin, LoginActivity::class.java)
        assertEquals(View.VISIBLE, login.cont_google.visibility)
        assertEquals(View.GONE, login.cont_army.visibility)
        val signup = Robolectric.buildActivity(SignupActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, signup.findViewById<View>(R.id.cont_google).visibility)
        assertEquals(View.GONE, signup.findViewById<View>(R.id.cont_army).visibility)

        // The help tap must hand off to an ACTION_VIEW intent on the wa.me link rather than open a
        // screen of the app.
        login.cont_help_whatsapp.performClick()
        val intent = shadowOf(login).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://wa.me/971501112233", intent.dataString)
    }

    @Test
    fun webSocialLoginReturnsTheMemberThatLoginSavesBeforeHome() {
        val login = fromSelection(R.id.signin, LoginActivity::class.java)
        // The social screen is built separately instead of through startActivityForResult, so its
        // result is handed to the login screen by hand below.
        val social = Robolectric.buildActivity(SocialAuthActivtiy::class.java,
            Intent(login, SocialAuthActivtiy::class.java)).setup().get()
        assertTrue(shadowOf(social.mWebview).lastLoadedUrl.startsWith("https://login.rewards-app.example/api/Account/ExternalLogin"))
        // Calling onPageStarted with the validator URL on the login host acts as the web flow's
        // final redirect. The screen is expected to read email, id and access_token from the
        // query, where %40 decodes to @, and to finish with RESULT_OK.
        social.mWebview.webViewClient.onPageStarted(social.mWebview,
            "https://login.rewards-app.example/external/validator?email=member%40example.com&id=10245&access_token=EM10245Kfb8735b2", null)

        assertTrue(social.isFinishing)
        val result = shadowOf(social)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // Request code 99 with the social result must make the login screen save the member as a
        // social user and open home.
        shadowOf(login).callOnActivityResult(99, result.resultCode, result.resultIntent)
        assertEquals(HomeActivity::class.java.name, nextStarted(login))
        val user = savedUser()!!
        assertEquals("EM10245Kfb8735b2", user.accessToken)
        assertEquals("10245", user.memberID)
        assertEquals("member@example.com", user.email)
        assertTrue(user.isSocial)

        // Preferences are cleared first, so the signup check shows that signup saved the member
        // from the same result itself.
        prefs().edit().clear().commit()
        val signup = Robolectric.buildActivity(SignupActivity::class.java).setup().get()
        signup.onActivityResult(99, result.resultCode, result.resultIntent)
        assertEquals(HomeActivity::class.java.name, nextStarted(signup))
        assertEquals("10245", savedUser()!!.memberID)
    }

    @Test
    fun webSocialLoginCancelsOnItsErrorPageAndIgnoresOtherHosts() {
        val social = Robolectric.buildActivity(SocialAuthActivtiy::class.java,
            Intent(context, SocialAuthActivtiy::class.java)).setup().get()
        val client = social.mWebview.webViewClient
        // The validator path on a foreign host must be ignored, leaving the screen running with no
        // result.
        client.onPageStarted(social.mWebview,
            "https://elsewhere.example/external/validator?email=x%40example.com&id=1&access_token=t", null)
        assertFalse(social.isFinishing)

        // The error path on the login host, seen through shouldOverrideUrlLoading, must cancel the
        // screen and toast error_social whatever the reason parameter says.
        client.shouldOverrideUrlLoading(social.mWebview, "https://login.rewards-app.example/external/error?reason=denied")
        assertTrue(social.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(social).resultCode)
        assertEquals(social.getString(R.string.error_social), toastText())
    }
}
