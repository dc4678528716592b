/*
 * Covers the two-step signup: name and phone on the first screen, then email and password on
 * SignupActivity2, which registers and logs in. A successful signup must set the Singleton
 * isSignup flag and save the new member. Clearing preferences and logging in with the same
 * credentials must then return member 10311. Other cases check the country search and a name
 * rejected locally. They also check an email the server already holds, sent from a step 2 screen
 * built on its own.
 */
package com.belsalio.app.ui.signup

import android.view.View
import android.widget.EditText
import com.belsalio.app.R
import com.belsalio.app.singleton.Singleton
import com.belsalio.app.ui.home.HomeActivity
import com.belsalio.app.ui.login.AuthTest
import com.belsalio.app.ui.login.LoginActivity
import kotlinx.android.synthetic.main.activity_signup.*
import kotlinx.android.synthetic.main.activity_signup2.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class SignupActivityTest : AuthTest() {

    @Test
    fun signupRegistersLogsInAndMarksTheNewMemberForHome() {
        val signup = fromSelection(R.id.signup, SignupActivity::class.java)
        signup.et_name.setText("Sara Ali")
        signup.cont_countrycode.performClick()
        pickCountry("Saudi Arabia")
        assertEquals("966", signup.et_phonecode.text.toString())
        signup.et_phonenumber.setText("501112222")
        // Proceed with a valid name and phone must open step 2, which the test picks up as the
        // next started screen.
        signup.btn_procees.performClick()

        val step2 = next(signup, SignupActivity2::class.java)
        step2.et_email.setText("sara@example.com")
        step2.et_password.setText("pass123")
        step2.btn_signup.performClick()
        assertEquals(HomeActivity::class.java.name, waitStarted(step2, "home"))
        // A completed signup must leave Singleton.isSignup set as the mark of a new member for
        // home.
        assertTrue(Singleton.isSignup)
        assertEquals("sara@example.com", savedUser()!!.email)

        // Clearing preferences drops the saved user, so this login proves that the new credentials
        // work against the server.
        prefs().edit().clear().commit()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_email_address).setText("sara@example.com")
        login.findViewById<EditText>(R.id.et_password).setText("pass123")
        login.findViewById<View>(R.id.cont_login).performClick()
        assertEquals(HomeActivity::class.java.name, waitStarted(login, "home after login"))
        assertEquals(savedUser()!!.memberID, "10311")
    }

    @Test
    fun countrySearchShowsTheMatchesAtOnce() {
        val signup = fromSelection(R.id.signup, SignupActivity::class.java)
        signup.cont_countrycode.performClick()
        searchCountry("Kuw", "Kuwait")
        assertEquals("965", signup.et_phonecode.text.toString())
    }

    @Test
    fun signupChecksTheNameThenShowsAnEmailAlreadyTaken() {
        val signup = fromSelection(R.id.signup, SignupActivity::class.java)
        // Sam is expected to fail the name rule, which shows the name error and keeps step 2 from
        // opening.
        signup.et_name.setText("Sam")
        signup.btn_procees.performClick()
        assertEquals(View.VISIBLE, signup.et_name_error.visibility)
        assertNull(nextStarted(signup))

        // Step 2 is built on its own with no extras from step 1, and only the server's refusal of
        // the email is checked.
        val step2 = Robolectric.buildActivity(SignupActivity2::class.java).setup().get()
        step2.et_email.setText("member@example.com")
        step2.et_password.setText("pass123")
        step2.btn_signup.performClick()
        waitFor("refusal") { toastText() == "Email 'member@example.com' is already taken." }
        assertNull(nextStarted(step2))
    }
}
