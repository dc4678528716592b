/*
 * Drives the army-themed login screen, opened from the selection screen's army login choice,
 * through one accepted and one refused sign-in. The success test checks three effects of a single
 * login: the ARMY theme code in preferences, the saved member, and the ID and password that a
 * newly built screen refills with remember-me ticked. The refusal test first leaves the ID empty
 * so that local validation blocks the request. It then sends a wrong password and expects the
 * server's message as a toast.
 */
package com.belsalio.app.ui.login

import android.view.View
import com.belsalio.app.R
import com.belsalio.app.ui.home.HomeActivity
import kotlinx.android.synthetic.main.activity_login_army_theme.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

class LoginActivityArmyTest : AuthTest() {

    @Test
    fun armyLoginSetsTheArmyThemeRemembersTheIdAndOpensHome() {
        val army = fromSelection(R.id.txt_army_login, LoginActivity_Army::class.java)
        army.et_homat_al_watan_id.setText("784000")
        army.et_password.setText("secret1")
        // Remember-me is ticked before the tap, because the second screen built below is expected
        // to read the stored ID and password back.
        army.cont_rb.performClick()
        army.armycont_login.performClick()

        assertEquals(HomeActivity::class.java.name, waitStarted(army, "home"))
        assertEquals("ARMY", prefs().getString("ThemeCode", ""))
        assertEquals("10310", savedUser()!!.memberID)
        val again = Robolectric.buildActivity(LoginActivity_Army::class.java).setup().get()
        assertEquals("784000", again.et_homat_al_watan_id.text.toString())
        assertEquals("secret1", again.et_password.text.toString())
        assertTrue(again.rb_remember_me.isChecked)
    }

    @Test
    fun armyLoginChecksTheIdThenShowsTheServersRefusal() {
        val army = fromSelection(R.id.txt_army_login, LoginActivity_Army::class.java)
        army.et_password.setText("secret1")
        army.armycont_login.performClick()
        // With the ID empty, only its error label shows, and no loader dialog means no request
        // left the screen.
        assertEquals(View.VISIBLE, army.et_homat_al_watan_id_error.visibility)
        assertNull("nothing sent (no loader)", ShadowDialog.getLatestDialog())

        army.et_homat_al_watan_id.setText("784000")
        army.et_password.setText("wrong1")
        army.armycont_login.performClick()
        waitFor("refusal") { toastText() == "Invalid Homat Al Watan ID or password." }
        assertNull(nextStarted(army))
        // The default given here is NORMAL, so this check passes whether the refusal left NORMAL
        // in place or never wrote the key at all.
        assertEquals("NORMAL", prefs().getString("ThemeCode", "NORMAL"))
    }
}
