/*
 * Drives the army-themed signup, opened from the selection screen's army create-account choice. A
 * valid ID and password must register and log in, set the ARMY theme, save member 10311 and open
 * home. A too-short password is expected to show its error with no loader. An ID the server
 * already knows must come back as a refusal toast, with no screen started.
 */
package com.belsalio.app.ui.signup

import android.view.View
import com.belsalio.app.R
import com.belsalio.app.ui.home.HomeActivity
import com.belsalio.app.ui.login.AuthTest
import kotlinx.android.synthetic.main.activity_signup_army_theme.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class SignupActivityArmyTest : AuthTest() {

    @Test
    fun armySignupRegistersThenLogsInWithTheArmyServiceAndOpensHome() {
        val army = fromSelection(R.id.txt_army_create_account, SignupActivity_Army::class.java)
        army.et_homat_al_watan_id.setText("784555")
        army.et_password.setText("pass123")
        army.armycont_sign_up.performClick()

        assertEquals(HomeActivity::class.java.name, waitStarted(army, "home"))
        assertEquals("ARMY", prefs().getString("ThemeCode", ""))
        // 10311 is the member ID that the registration's follow-up login is expected to return.
        assertEquals("10311", savedUser()!!.memberID)
    }

    @Test
    fun armySignupChecksThePasswordThenShowsARegisteredId() {
        val army = fromSelection(R.id.txt_army_create_account, SignupActivity_Army::class.java)
        army.et_homat_al_watan_id.setText("784000")
        army.et_password.setText("pa")
        army.armycont_sign_up.performClick()
        assertEquals(View.VISIBLE, army.et_password_error.visibility)
        // The missing loader shows that local validation stopped the request before anything was
        // sent.
        assertNull("nothing sent (no loader)", ShadowDialog.getLatestDialog())

        army.et_password.setText("pass123")
        army.armycont_sign_up.performClick()
        waitFor("refusal") { toastText() == "This Homat Al Watan ID is already registered." }
        assertNull(nextStarted(army))
    }
}
