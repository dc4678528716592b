/*
 * Checks the miles status list opened from the profile screen. The all, pending and approved tabs
 * filter the server's three rows. Approved rows carry a use-miles button that leads to the redeem
 * screen, and coming back reloads the same three rows. The second test binds one view holder first
 * to an approved row and then to a pending one. It checks that the due-date container is visible
 * again after the second bind.
 */
package com.belsalio.app.ui.home.fragments.profile

import android.view.View
import android.widget.TextView
import com.belsalio.app.R
import com.belsalio.app.ui.home.fragments.profile.fragments.MilesStatusFragment
import com.belsalio.app.ui.home.fragments.profile.fragments.adapters.MilesStatusAdapter
import com.belsalio.app.ui.home.fragments.redeem.RedeemFragment
import kotlinx.android.synthetic.main.fragment_miles_status.view.*
import kotlinx.android.synthetic.main.fragment_profile.view.cont_milesstatus
import org.junit.Assert.assertEquals
import org.junit.Test

class MilesStatusFragmentTest : ProfileTest() {

    @Test
    fun tabsListMilesAndApprovedRowOpensRedeem() {
        startProfile()
        click(profile()!!.requireView().cont_milesstatus)
        // A var, because coming back builds a new view and the local helpers read v.
        var v = top<MilesStatusFragment>().requireView()
        fun statuses() = (0 until v.rv_milesstatus.adapter!!.itemCount)
            .map { row(v.rv_milesstatus, it).findViewById<TextView>(R.id.tv_status).text.toString() }
        // Each tab lists exactly the server's three rows, on the first load and on the reload after back.
        fun tabsListServerRows() {
            // The total reaching 12500 is the sign that the status data has loaded.
            waitFor("miles") { v.tv_totalavailablemiles.text.toString() == "12500" }
            assertEquals(3, v.rv_milesstatus.adapter!!.itemCount)
            click(v.cont_pending)
            assertEquals(listOf(context.getString(R.string.pending)), statuses())
            // A pending row hides its use-miles button.
            assertEquals(View.GONE, row(v.rv_milesstatus, 0).findViewById<View>(R.id.cont_usemiles).visibility)
            click(v.cont_all)
            assertEquals(3, statuses().size)
            click(v.cont_approved)
            // The approved tab lists two rows, 480 and 2500 miles, in that order.
            assertEquals(listOf("480", "2500"), (0..1).map { row(v.rv_milesstatus, it).findViewById<TextView>(R.id.tv_miles).text.toString() })
            assertEquals(List(2) { context.getString(R.string.approved) }, statuses())
        }
        tabsListServerRows()

        // Row 1 of the approved tab is the 2500-mile row; its button opens the redeem screen.
        click(row(v.rv_milesstatus, 1).findViewById(R.id.cont_usemiles))
        top<RedeemFragment>()
        home.onBackPressed()
        // Back rebuilds the fragment's view, so v is read again before the checks repeat.
        v = top<MilesStatusFragment>().requireView()
        tabsListServerRows()
    }

    @Test
    fun pendingRowBoundOverApprovedOneShowsItsDueDate() {
        startProfile()
        click(profile()!!.requireView().cont_milesstatus)
        val rv = top<MilesStatusFragment>().requireView().rv_milesstatus
        waitFor("miles") { rv.adapter!!.itemCount == 3 }
        val statuses = (0 until 3).map { row(rv, it).findViewById<TextView>(R.id.tv_status).text.toString() }
        val adapter = rv.adapter as MilesStatusAdapter
        // Reusing one holder for an approved row and then a pending one is how scrolling recycles
        // views; the due date must not stay hidden from the first bind.
        val recycled = adapter.createViewHolder(rv, 0)
        adapter.bindViewHolder(recycled, statuses.indexOf(context.getString(R.string.approved)))
        adapter.bindViewHolder(recycled, statuses.indexOf(context.getString(R.string.pending)))
        assertEquals(View.VISIBLE, recycled.itemView.findViewById<View>(R.id.cont_duedate).visibility)
    }
}
