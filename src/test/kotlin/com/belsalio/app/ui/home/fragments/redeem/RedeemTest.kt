package com.belsalio.app.ui.home.fragments.redeem

import android.app.Dialog
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.AppTest
import com.belsalio.app.R
import com.belsalio.app.ui.home.HomeActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** A logged-in member on the home screen, with what the redeem tests need to step through the screens. */
abstract class RedeemTest : AppTest() {

    /** Lets the main looper run (and time pass) until [fragment] has left its activity. */
    fun waitUntilLeft(fragment: Fragment) =
        waitFor("screen left") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); fragment.activity == null }

    inline fun <reified T : Fragment> shown(home: HomeActivity): T? =
        home.supportFragmentManager.fragments.lastOrNull { it is T && it.isVisible } as T?

    /** Taps the available-miles tile of the home screen and waits for the redeem partners. */
    fun openRedeem(home: HomeActivity): RecyclerView {
        home.findViewById<View>(R.id.cont_available_miles).performClick()
        var rv: RecyclerView? = null
        waitFor("redeem partners") {
            rv = shown<RedeemFragment>(home)?.view?.findViewById(R.id.rv_redeem)
            rv?.findViewHolderForAdapterPosition(0) != null
        }
        return rv!!
    }

    fun clickRow(rv: RecyclerView, position: Int) {
        rv.scrollToPosition(position)
        waitFor("row $position") { rv.findViewHolderForAdapterPosition(position) != null }
        rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** The dialog shown last, once it holds the view [id]. */
    fun sheetWith(id: Int): Dialog {
        waitFor("sheet") { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(id) != null } == true }
        return ShadowDialog.getLatestDialog()
    }

    /** The member's miles as the server holds them. */
    fun miles(memberId: String = "10245"): Long = serverProfile(memberId)["member_miles"].asLong
}
