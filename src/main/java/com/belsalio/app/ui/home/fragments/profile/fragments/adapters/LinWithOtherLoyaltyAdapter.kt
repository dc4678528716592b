/*
 * Shows each linked loyalty program as an image row loaded through setGlide and reports a row tap
 * to the supplied itemClickListener with that row's position.
 */
package com.belsalio.app.ui.home.fragments.profile.fragments.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.R
import com.belsalio.app.extensions.setGlide
import com.belsalio.app.models.profile.network.layalty.GetLinkedLayaltyData
import kotlinx.android.synthetic.main.row_link_with_other.view.*

class LinWithOtherLoyaltyAdapter(
    private val c: Context,
    val list: ArrayList<GetLinkedLayaltyData>,
    val onitemClickListener: itemClickListener,
) :
    RecyclerView.Adapter<LinWithOtherLoyaltyAdapter.MyActivitiesAdapterViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): LinWithOtherLoyaltyAdapter.MyActivitiesAdapterViewHolder {
        // attachToRoot is false; the RecyclerView adds the row itself.
        val view =
            LayoutInflater.from(c).inflate(R.layout.row_link_with_other, parent, false)
        return LinWithOtherLoyaltyAdapter.MyActivitiesAdapterViewHolder(view)
    }

    class MyActivitiesAdapterViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {}

    override fun onBindViewHolder(
        holder: LinWithOtherLoyaltyAdapter.MyActivitiesAdapterViewHolder,
        position: Int,
    ) {
        val view = holder.itemView
        view.iv_image.setGlide(list.get(position).linkedLoyaltiImageUrl, 1)
        // The listener is replaced on every bind, so a recycled row reports the position it was
        // most recently bound to.
        view.setOnClickListener {
            onitemClickListener.onItemClicked(position)
        }
    }

    // Row count tracks the list size directly.
    override fun getItemCount(): Int {
        return list.size
    }
}
