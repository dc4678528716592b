/*
 * Taps each of the four choices on the selection screen in turn. Each tap must start its own login
 * or signup screen, plain or army.
 */
package com.belsalio.app.ui.splash

import android.view.View
import com.belsalio.app.AppTest
import com.belsalio.app.R
import com.belsalio.app.ui.login.LoginActivity
import com.belsalio.app.ui.login.LoginActivity_Army
import com.belsalio.app.ui.signup.SignupActivity
import com.belsalio.app.ui.signup.SignupActivity_Army
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class SelectionActivityTest : AppTest() {

    @Test
    fun eachChoiceOpensItsScreen() {
        val selection = Robolectric.buildActivity(SelectionActivity::class.java).setup().get()
        mapOf(
            R.id.signup to SignupActivity::class.java,
            R.id.signin to LoginActivity::class.java,
            R.id.txt_army_login to LoginActivity_Army::class.java,
            R.id.txt_army_create_account to SignupActivity_Army::class.java
        ).forEach { (id, screen) ->
            selection.findViewById<View>(id).performClick()
            // Reading the next started screen after each tap consumes it, so each check sees only
            // the screen that tap opened.
            assertEquals(screen.name, nextStarted(selection))
        }
    }
}
