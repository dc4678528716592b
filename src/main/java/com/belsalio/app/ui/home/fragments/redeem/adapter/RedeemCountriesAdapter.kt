/*
 * Shows redeem stores as rows with an image, a name and a code, and passes the tapped row's
 * position to the listener. onBindViewHolder reads the entry at the position from list and loads
 * redeemStoreImage into iv_flag with 10 as the second setGlide argument, where the other adapters
 * pass 1. It then fills tv_country and tv_country_code.
 */
package com.belsalio.app.ui.home.fragments.redeem.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.R
import com.belsalio.app.extensions.setGlide
import com.belsalio.app.models.home.network.redeem.getredeemstores.GetRedeemStoresData
import kotlinx.android.synthetic.main.row_bsd_countries.view.*

class RedeemCountriesAdapter(
    private val context: Context,
    val list: ArrayList<GetRedeemStoresData>,
    private val onItemClickListener: OnItemClickListener
) : RecyclerView.Adapter<RedeemCountriesAdapter.RedeemCountriesAdapterViewHolder>() {

    class RedeemCountriesAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RedeemCountriesAdapterViewHolder {
        return RedeemCountriesAdapterViewHolder(
            LayoutInflater.from(context).inflate(R.layout.row_bsd_countries, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RedeemCountriesAdapterViewHolder, position: Int) {

        val data = list[position]
        holder.itemView.iv_flag.setGlide(data.redeemStoreImage, 10)
        holder.itemView.tv_country.text = data.redeemStoreName
        holder.itemView.tv_country_code.text = data.redeemStoreCode
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The position is the index into list at bind time, so the caller looks the store
                // up in that same list.
                onItemClickListener.onItemClicked(position)
            }
        })
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
