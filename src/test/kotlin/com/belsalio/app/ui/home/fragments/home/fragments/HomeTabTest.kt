package com.belsalio.app.ui.home.fragments.home.fragments

import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.AppTest
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The home tabs after the logged-in start (AppTest.startHome): their rows, sheets and toasts. */
abstract class HomeTabTest : AppTest() {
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
