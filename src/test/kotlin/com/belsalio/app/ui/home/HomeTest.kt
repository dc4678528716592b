package com.belsalio.app.ui.home

import android.app.Dialog
import android.view.View
import androidx.fragment.app.Fragment
import com.belsalio.app.AppTest
import org.robolectric.shadows.ShadowDialog

/** Starts HomeActivity the way the app does for a member with a saved login. */
abstract class HomeTest : AppTest() {

    /** Seed member 10245 (NORMAL theme) and the army member 10310 (ARMY theme). */
    val member = "10245"
    val armyMember = "10310"

    /** The fragment shown in home_container. */
    fun shown(home: HomeActivity): Fragment = home.supportFragmentManager.fragments.single { it.isVisible }

    /** The shown dialog whose content has the view [id]. */
    fun dialogWith(id: Int): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }
}
