/*
 * Binds a list of suppliers to rows inflated from row_redeem, each showing only the supplier's
 * mobile logo. The list is held by reference and read directly for both binding and counting, so
 * callers that change it must notify the adapter themselves. A row tap is forwarded to the
 * optional listener as a bare position, and the listener looks up the item.
 */
package com.belsalio.app.ui.home.fragments.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.R
import com.belsalio.app.extensions.setGlide
import com.belsalio.app.models.home.network.suppliers.GetSuppliersData

class RedeemAdapter(

    private val context: Context,
    val list: ArrayList<GetSuppliersData>,
    val onItemClickListener: OnItemClickListener?
) :
    RecyclerView.Adapter<RedeemAdapter.MyActivitiesAdapterViewHolder>() {

    class MyActivitiesAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RedeemAdapter.MyActivitiesAdapterViewHolder {
        return MyActivitiesAdapterViewHolder(
            LayoutInflater.from(context).inflate(R.layout.row_redeem, parent, false)
        )
    }

    override fun onBindViewHolder(
        holder: RedeemAdapter.MyActivitiesAdapterViewHolder,
        position: Int
    ) {
        var item = list[position]

        holder.itemView.apply {
            var ivImage = findViewById<AppCompatImageView>(R.id.iv_image)
            // The logo URL is loaded through the project's setGlide extension; the second argument
            // is passed as given.
            ivImage.setGlide(item.supplierMobileLogo, 1)
        }

        // The listener is replaced on every bind, so a recycled view always reports the position
        // it was last bound to; a null listener makes taps do nothing.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClicked(position)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

}
