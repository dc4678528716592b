/*
 * Exercises Google sign-in from the plain and Firebase Google login and signup screens, with the
 * Google sign-in screen answered by a canned result. An unknown account is expected to reach
 * GoogleSignupActivity. There the partner list is filled by location: from fixed coordinates in
 * the ARMY theme or with no device fix, and near the device otherwise. The new member picks a
 * partner and a phone number, then goes home. A known account goes straight home. The Firebase
 * variants are checked to offer Google when the seed lists only Google, and to pass the member
 * they register into a later signup. Partner choice and phone validity are checked before any
 * request is sent.
 */
package com.belsalio.app.ui.signup

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.R
import com.belsalio.app.models.home.network.login.LoginModel
import com.belsalio.app.singleton.Singleton
import com.belsalio.app.ui.home.HomeActivity
import com.belsalio.app.ui.login.AuthTest
import com.belsalio.app.ui.login.LoginActivity
import com.belsalio.app.ui.login.LoginActivity_Firebase_Google
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class GoogleSignInTest : AuthTest() {

    /** Taps the Google button of [screen] and answers Google's sign-in screen with [result]. */
    private fun signInWithGoogle(screen: Activity, googleButton: View, result: Intent) {
        googleButton.performClick()
        // The Google button must start SignInHubActivity for result with request code 101. Popping
        // the same intent from the started-activity queue keeps later checks of the next started
        // screen from seeing the sign-in request.
        val request = shadowOf(screen).nextStartedActivityForResult
        assertEquals(101, request.requestCode)
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", request.intent.component!!.className)
        assertEquals(request.intent, shadowOf(screen).nextStartedActivity)
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, result)
    }

    @Test
    fun googleNewMemberPicksANearbyPartnerAndPhoneThenHomeWhileAKnownOneGoesStraightHome() {
        // With the ARMY theme, GoogleSignupActivity looks partners up at the code's fixed coordinates.
        prefs().edit().putString("ThemeCode", "ARMY").commit()
        val login = fromSelection(R.id.signin, LoginActivity::class.java)
        signInWithGoogle(login, login.findViewById(R.id.cont_google), googleResult("g-5501", "Sara Ali", "sara@gmail.com"))

        val google = waitNext(login, GoogleSignupActivity::class.java)
        val list = google.findViewById<RecyclerView>(R.id.rv_findus)
        waitFor("partners near") { (list.adapter?.itemCount ?: 0) > 0 }
        // At the fixed ARMY coordinates, Glow Spa & Salon is expected first in the partner list.
        assertEquals("Glow Spa & Salon", google.findUsList[0].partnername)
        // Choosing the first row answers the how-did-you-find-us step, which proceed requires.
        clickRow(list, 0)
        google.findViewById<View>(R.id.cont_countrycode).performClick()
        pickCountry("United Arab Emirates")
        google.findViewById<EditText>(R.id.et_phonenumber).setText("509998888")
        google.findViewById<View>(R.id.btn_procees).performClick()
        assertEquals(HomeActivity::class.java.name, waitStarted(google, "home"))
        assertEquals("sara@gmail.com", savedUser()!!.email)
        assertTrue(savedUser()!!.isSocial)

        // Only the saved user is removed, so the ARMY theme stays set while the second account
        // signs in from signup.
        prefs().edit().remove("user").commit()
        val signup = Robolectric.buildActivity(SignupActivity::class.java).setup().get()
        signInWithGoogle(signup, signup.findViewById(R.id.cont_google), googleResult("g-7700", "Omar Haddad", "member@example.com"))
        assertEquals(HomeActivity::class.java.name, waitStarted(signup, "home for a known member"))
        assertEquals("10245", savedUser()!!.memberID)
    }

    @Test
    fun googleNewMemberInTheNormalThemeSeesPartnersNearTheDevice() {
        // This device fix gives a different first partner, Wok Street, from the fixed place. That
        // shows the normal theme looks up partners near the device.
        setDeviceLocation(24.4886, 54.6078)
        val login = fromSelection(R.id.signin, LoginActivity::class.java)
        signInWithGoogle(login, login.findViewById(R.id.cont_google), googleResult("g-5502", "Mona Aziz", "mona@gmail.com"))
        val google = waitNext(login, GoogleSignupActivity::class.java)
        waitFor("partners near the device") { google.findUsList.isNotEmpty() }
        assertEquals("Wok Street", google.findUsList[0].partnername)
    }

    @Test
    fun googleNewMemberWithNoDeviceFixSeesThePartnersAtTheFixedPlaceAndSearchesCountries() {
        // The permissions are granted but no location is set, so the host's last known fix is
        // null. The screen is expected to fall back to the fixed place and list Glow Spa & Salon
        // first.
        shadowOf(context as Application).grantPermissions(
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        val login = fromSelection(R.id.signin, LoginActivity::class.java)
        signInWithGoogle(login, login.findViewById(R.id.cont_google), googleResult("g-5503", "Hala Nasser", "hala@gmail.com"))
        val google = waitNext(login, GoogleSignupActivity::class.java)
        waitFor("partners at the fixed place") { google.findUsList.isNotEmpty() }
        assertEquals("Glow Spa & Salon", google.findUsList[0].partnername)
        google.findViewById<View>(R.id.cont_countrycode).performClick()
        searchCountry("Kuw", "Kuwait")
        assertEquals("965", google.findViewById<EditText>(R.id.et_phonecode).text.toString())
    }

    @Test
    fun firebaseVariantsOpenAndOfferGoogleWhenTheServerListsOnlyGoogle() {
        serveSeed { text ->
            val seed = JsonParser.parseString(text).asJsonObject
            // Only the Google entry is kept in partnersAndReferrals. The singleton holding exactly
            // one partner after the selection path confirms that the edited seed was loaded.
            val google = seed.getAsJsonArray("partnersAndReferrals").first { it.asJsonObject["Name_English"].asString == "Google" }
            seed.add("partnersAndReferrals", JsonArray().apply { add(google) })
            seed.toString()
        }
        fromSelection(R.id.signin, LoginActivity::class.java)
        assertEquals(1, Singleton.partnersAndReferals.size)
        for (cls in listOf(LoginActivity_Firebase_Google::class.java, SignupActivity_Firebase_Google::class.java)) {
            val screen = Robolectric.buildActivity(cls, Intent(context, cls)).setup().get()
            screen.findViewById<View>(R.id.cont_google).performClick()
            assertEquals(101, shadowOf(screen).nextStartedActivityForResult.requestCode)
        }
    }

    @Test
    fun firebaseVariantsSignInThroughFirebaseBeforeRegisterGoogle() {
        // One ID token is used for both sign-ins, so the signup below authenticates the same
        // member the login registered.
        val token = googleIdToken("g-5502", "Lina Saleh", "lina@gmail.com")
        val login = Robolectric.buildActivity(LoginActivity_Firebase_Google::class.java,
            Intent(context, LoginActivity_Firebase_Google::class.java)).setup().get()
        signInWithGoogle(login, login.findViewById(R.id.cont_google), googleResult("g-5502", "Lina Saleh", "lina@gmail.com", token))
        // The Firebase sign-in finishes asynchronously, so the test waits for a started activity
        // to appear before popping it.
        waitFor("google sign-up") { shadowOf(login).peekNextStartedActivity() != null }
        val intent = shadowOf(login).nextStartedActivity
        assertEquals(GoogleSignupActivity::class.java.name, intent.component!!.className)
        assertEquals("Lina Saleh", intent.getStringExtra("name"))
        assertEquals("lina@gmail.com", intent.getStringExtra("email"))
        // The loginmodel extra is the member as LoginModel JSON. Its memberID is kept to compare
        // with the one saved after signup.
        val member = Gson().fromJson(intent.getStringExtra("loginmodel"), LoginModel::class.java)

        val signup = Robolectric.buildActivity(SignupActivity_Firebase_Google::class.java,
            Intent(context, SignupActivity_Firebase_Google::class.java)).setup().get()
        signInWithGoogle(signup, signup.findViewById(R.id.cont_google), googleResult("g-5502", "Lina Saleh", "lina@gmail.com", token))
        assertEquals(HomeActivity::class.java.name, waitStarted(signup, "home for the now known member"))
        assertEquals(member.memberID, savedUser()!!.memberID)
    }

    @Test
    fun googleSignupNeedsAPartnerThenAValidPhone() {
        prefs().edit().putString("ThemeCode", "ARMY").commit()
        // GoogleSignupActivity is opened directly with the LoginModel extra it expects from a
        // login screen.
        val intent = Intent(context, GoogleSignupActivity::class.java)
            .putExtra("loginmodel", Gson().toJson(LoginModel(accessToken = "EM10245Kfb8735b2", tokenType = "bearer", memberID = "10245")))
        val google = Robolectric.buildActivity(GoogleSignupActivity::class.java, intent).setup().get()
        val list = google.findViewById<RecyclerView>(R.id.rv_findus)
        waitFor("partners near") { (list.adapter?.itemCount ?: 0) > 0 }
        // The dialog count is taken after the list loads, so that any dialog added by a later tap
        // can be seen.
        val shown = ShadowDialog.getShownDialogs().size
        // Proceed with no partner chosen must be refused with the how_did_you_find_us toast.
        google.findViewById<View>(R.id.btn_procees).performClick()
        assertEquals(google.getString(R.string.how_did_you_find_us), toastText())

        clickRow(list, 0)
        google.findViewById<EditText>(R.id.et_phonecode).setText("971")
        google.findViewById<EditText>(R.id.et_phonenumber).setText("5099")
        Thread.sleep(2100) // btn_procees takes one tap per 2 s
        google.findViewById<View>(R.id.btn_procees).performClick()
        // 5099 is expected to fail the phone rule. An unchanged dialog count and no started screen
        // mean no request was made.
        assertEquals(View.VISIBLE, google.findViewById<View>(R.id.et_phone_number_error).visibility)
        assertEquals("nothing sent (no loader)", shown, ShadowDialog.getShownDialogs().size)
        assertNull(shadowOf(google).nextStartedActivity)
    }
}
