package com.belsalio.app.ui.home.fragments.home.fragments

import android.Manifest
import android.app.Application
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.AppTest
import com.belsalio.app.R
import com.belsalio.app.ui.home.HomeActivity
import com.blikoon.qrcodescanner.QrCodeActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Dining screens run in a logged-in HomeActivity, reached from the splash as the app does. */
abstract class DiningTest : AppTest() {

    @Before
    fun grantPermissions() {
        shadowOf(context as Application).grantPermissions(
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE
        )
    }

    /** The fragment on top of the current tab. */
    fun top(): Fragment = home.supportFragmentManager.fragments.last { it.isAdded && !it.isDetached && !it.isHidden }

    /** The home tile opens the offers; waits for the rows. */
    fun openDining(theme: String = "NORMAL"): DinningFragment {
        startHome(theme = theme)
        home.findViewById<View>(R.id.cont_dinning).performClick()
        val f = top() as DinningFragment
        waitFor("offers") { rows(f, R.id.rv_dinning) > 0 }
        return f
    }

    fun rows(f: Fragment, rv: Int): Int = f.requireView().findViewById<RecyclerView>(rv).adapter!!.itemCount

    /** Lays the list out and returns the row view at [pos]. */
    fun row(f: Fragment, rv: Int, pos: Int): View = item(f.requireView().findViewById(rv), pos)

    fun item(list: RecyclerView, pos: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    fun sheet(): BottomSheetDialog = ShadowDialog.getLatestDialog() as BottomSheetDialog

    /** Use-offer on row [pos], amount typed, Next: the reward screen with its rows loaded. */
    fun openRewards(dining: DinningFragment, amount: String, pos: Int = 0): SelectYourRewardFragment {
        row(dining, R.id.rv_dinning, pos).findViewById<View>(R.id.cont_useoffer).performClick()
        sheet().findViewById<android.widget.EditText>(R.id.bsd_edt_amount)!!.setText(amount)
        sheet().findViewById<View>(R.id.bsd_cont_next)!!.performClick()
        val f = top() as SelectYourRewardFragment
        waitFor("rewards") { rows(f, R.id.rv_selectreward) > 0 }
        return f
    }

    /** The scanner the app started for a result sees [text]; its result goes back to HomeActivity. */
    fun scan(text: String) {
        val req = shadowOf(home).nextStartedActivityForResult
        check(req.intent.component?.className == QrCodeActivity::class.java.name) { "no scanner started" }
        val qr = Robolectric.buildActivity(QrCodeActivity::class.java, Intent(req.intent).putExtra("qr_text", text)).setup().get()
        shadowOf(home).receiveResult(req.intent, shadowOf(qr).resultCode, shadowOf(qr).resultIntent)
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }
}
