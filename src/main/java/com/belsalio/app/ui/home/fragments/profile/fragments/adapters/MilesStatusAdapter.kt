/*
 * Shows each GetPendingAndApprovedMilesData entry as a row_miles_status row in a RecyclerView,
 * with the supplier logo, duration, miles, reference, details and date. Each row is marked pending
 * or approved from pendingMilesType, and the status text, colour and visible blocks follow that
 * choice. A tap on the use-miles block passes the bound position to OnItemClickMilesStatus, and
 * the caller looks the entry up in list. The adapter holds list by reference, so the caller owns
 * any change to it.
 */
package com.belsalio.app.ui.home.fragments.profile.fragments.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.R
import com.belsalio.app.extensions.gone
import com.belsalio.app.extensions.setGlide
import com.belsalio.app.extensions.visible
import com.belsalio.app.models.home.network.getpendingandapprovedmiles.GetPendingAndApprovedMilesData
import kotlinx.android.synthetic.main.row_miles_status.view.*

class MilesStatusAdapter(
    private val c: Context,
    val list: ArrayList<GetPendingAndApprovedMilesData>,
    val onItemClickMilesStatus: OnItemClickMilesStatus
) :
    RecyclerView.Adapter<MilesStatusAdapter.MilesStatusAdapterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MilesStatusAdapterViewHolder {
        val view: View = LayoutInflater.from(c).inflate(R.layout.row_miles_status, parent, false)
        return MilesStatusAdapterViewHolder(view)
    }

    override fun onBindViewHolder(holder: MilesStatusAdapterViewHolder, position: Int) {
        val data = list[position]

        holder.itemView.apply {
            iv_image.setGlide(data.pendingMilesSupplierLogo, 1)
            tv_date.text = data.pendingMilesDuration
            tv_miles.text = data.pendingMilesMiles
            tv_ref.text = data.pendingMilesReferecne
            tv_details.text = data.pendingMilesDetail
            tv_datee.text = data.pendingMilesDate
            // Only "p" in either case counts as pending. Any other value, including an empty
            // string, takes the approved branch.
            if (data.pendingMilesType.toLowerCase() == "p") {
                tv_status.text = c.getString(R.string.pending)
                tv_status.setTextColor(Color.RED)
                // Rows are recycled, so each branch sets the status text, the colour and the
                // use-miles and due-date visibility again instead of keeping the last bound row's
                // state.
                cont_usemiles.gone()
                cont_duedate.visible()
            } else {
                tv_status.text = c.getString(R.string.approved)
                tv_status.setTextColor(c.getColor(R.color.green_approved))
                cont_usemiles.visible()
                cont_duedate.gone()
            }

            // The lambda keeps the position from this bind. The block is clickable only in
            // approved rows, because pending rows hide it.
            cont_usemiles.setOnClickListener {
                onItemClickMilesStatus.onItemclicked(position)
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class MilesStatusAdapterViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)
}
