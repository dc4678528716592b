/*
 * Lists redeem brands with their image, name and currency, and supports prefix search. list holds
 * the rows on screen and redeemBrandsListCopy holds the full set. filter rebuilds list from the
 * copy and then calls notifyDataSetChanged. The two must be separate ArrayList instances: if they
 * were the same, clearing list would also narrow the copy, and later, broader queries could not
 * bring items back.
 */
package com.belsalio.app.ui.home.fragments.redeem.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.R
import com.belsalio.app.extensions.setGlide
import com.belsalio.app.models.home.network.redeem.getredeembrands.GetRedeemBrandsData
import kotlinx.android.synthetic.main.row_redeem_brands.view.*

class RedeemBrandsAdapter(
    private val context: Context,
    var list: ArrayList<GetRedeemBrandsData>,
    val redeemBrandsListCopy: ArrayList<GetRedeemBrandsData>,
    private val onItemClickListener: OnItemClickListener
) : RecyclerView.Adapter<RedeemBrandsAdapter.RedeemBrandsAdapterViewHolder>() {

    class RedeemBrandsAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RedeemBrandsAdapterViewHolder {
        return RedeemBrandsAdapterViewHolder(
            LayoutInflater.from(context).inflate(R.layout.row_redeem_brands, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RedeemBrandsAdapterViewHolder, position: Int) {

        val item = list[position]
        holder.itemView.iv_image.setGlide(item.redeemBrandImage,1)
        holder.itemView.tv_name.text = item.redeemBrandName
        holder.itemView.tv_currency.text = item.redeemBrandCurrency
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The position indexes the current, possibly filtered list, not
                // redeemBrandsListCopy.
                onItemClickListener.onItemClicked(position)
            }
        })
    }

    override fun getItemCount(): Int {
        return list.size
    }

    // Keeps brands whose name starts with the query; an empty query restores the full copy
    fun filter(sequence: CharSequence?) {
        val filteredList: ArrayList<GetRedeemBrandsData> = ArrayList()
        // TextUtils.isEmpty is true for both null and "", so either value restores every brand.
        if (!TextUtils.isEmpty(sequence)) {
            for (item in redeemBrandsListCopy) {
                // The match is case-insensitive and checks only the start of the name: the query
                // "ca" keeps "Cafe" but drops "Arcade".
                if (item.redeemBrandName.toLowerCase().startsWith(sequence!!.toString().toLowerCase())) {
                    filteredList.add(item)
                }
            }
        } else {
            filteredList.addAll(redeemBrandsListCopy)
        }

        // Clearing and refilling keeps the same list instance, which any outside reference to it
        // also sees.
        list.clear()
        list.addAll(filteredList)
        notifyDataSetChanged()
        // Clearing here does not affect list, because addAll copied the elements into it.
        filteredList.clear()
    }
}
