package com.belsalio.app.ui.home.fragments.redeem

import android.app.Dialog
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.AppTest
import com.belsalio.app.R
import com.belsalio.app.ui.home.HomeActivity
import com.belsalio.app.ui.splash.SplashActivity
import com.google.gson.JsonParser
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URL

/** A logged-in member on the home screen, with what the redeem tests need to step through the screens. */
abstract class RedeemTest : AppTest() {

    fun token(memberId: String) = "EM${memberId}K" + Integer.toHexString("EM$memberId:belsalio-stub".hashCode())

    /** Starts the app as the member: splash, then the home screen it starts, with the profile loaded. */
    fun home(memberId: String = "10245"): HomeActivity {
        prefs().edit().putString("user", """{"access_token":"${token(memberId)}","token_type":"bearer","memberID":"$memberId"}""").commit()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: Intent? = null
        waitFor("home started") { next = shadowOf(splash).nextStartedActivity; next != null }
        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        waitFor("profile") { home.homeViewModel.profileDetails.value != null }
        return home
    }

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
    fun miles(memberId: String = "10245"): Long {
        val c = URL(server.baseUrl() + "api/MemberProfile/getMemberProfileDetail?member_id=$memberId").openConnection()
        c.setRequestProperty("Authorization", "bearer " + token(memberId))
        val json = JsonParser.parseString(c.getInputStream().reader().readText()).asJsonObject
        return json.getAsJsonArray("data")[0].asJsonObject["member_miles"].asLong
    }
}
