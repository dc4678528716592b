/*
 * Shows redeem partners as image rows and passes taps by position to an optional listener. Each
 * bind takes the partner at the position from list, applies applyMargin(10) to the image view,
 * loads membershipParnterImageUrl through setGlide and sets a click handler. The item count is
 * list.size, so the adapter reflects that list as it stands.
 */
package com.belsalio.app.ui.home.fragments.redeem.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.R
import com.belsalio.app.extensions.applyMargin
import com.belsalio.app.extensions.setGlide
import com.belsalio.app.models.home.network.redeem.getredeempartnerlist.GetRedeemPartnerList
import kotlinx.android.synthetic.main.row_redeem.view.*

class HomeRedeemAdapter(
    private val context: Context,
    val list: ArrayList<GetRedeemPartnerList>,
    private val onItemClickListener: OnItemClickListener?
) : RecyclerView.Adapter<HomeRedeemAdapter.HomeRedeemAdapterViewHolder>() {

    class HomeRedeemAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeRedeemAdapterViewHolder {
        return HomeRedeemAdapterViewHolder(
            LayoutInflater.from(context).inflate(R.layout.row_redeem, parent, false)
        )
    }

    override fun onBindViewHolder(holder: HomeRedeemAdapterViewHolder, position: Int) {

        val data = list[position]
        holder.itemView.iv_image.applyMargin(10)
        holder.itemView.iv_image.setGlide(data.membershipParnterImageUrl,1)
        holder.itemView.setOnClickListener {
            // The listener may be null; with the safe call, a tap then does nothing.
            onItemClickListener?.onItemClicked(position)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
