package com.belsalio.app.ui.home.fragments.home.fragments

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.AppTest
import com.belsalio.app.ui.home.HomeActivity
import com.belsalio.app.ui.splash.SplashActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A logged-in start as the app makes it: the splash with the seed member saved, then HomeActivity. */
abstract class HomeTabTest : AppTest() {
    lateinit var home: HomeActivity

    fun startHome(): HomeActivity {
        prefs().edit().putString(
            "user", """{"access_token":"EM10245Kfb8735b2","token_type":"bearer","memberID":"10245",""" +
                """"userName":"member@example.com","email":"member@example.com"}"""
        ).commit()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: Intent? = null
        waitFor("home start") { next = shadowOf(splash).nextStartedActivity; next != null }
        home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        return home
    }

    /** The fragment on top of the current tab. */
    fun top(): Fragment? = home.supportFragmentManager.fragments.lastOrNull { it.isVisible }

    inline fun <reified T : Fragment> waitTop(): T {
        waitFor("${T::class.java.simpleName} on top") { top() is T }
        return top() as T
    }

    /** Row i of a list, laid out as it would be on screen. */
    fun RecyclerView.row(i: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    fun RecyclerView.texts(id: Int): List<String> = (0 until adapter!!.itemCount).map { row(it).findViewById<TextView>(id).text.toString() }

    /** The bottom sheet shown last. */
    fun sheet(): Dialog = ShadowDialog.getShownDialogs().last { it is BottomSheetDialog }

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()
}
