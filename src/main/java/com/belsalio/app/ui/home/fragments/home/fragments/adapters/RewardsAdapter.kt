/*
 * Binds partner offers with transfers into RecyclerView rows, using one of two layouts per row
 * according to the item's combined-discount flag. onCreateViewHolder inflates row_rewards_dinning.
 * onBindViewHolder reads rewardsList at the given position and fills the row, and a click on the
 * row passes that position to OnRewardClickListeners. The view holder keeps no fields, so views
 * are reached through synthetic accessors on itemView.
 */
package com.belsalio.app.ui.home.fragments.home.fragments.adapters

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.R
import com.belsalio.app.extensions.gone
import com.belsalio.app.extensions.setGlideCombo
import com.belsalio.app.extensions.visible
import com.belsalio.app.models.home.network.dinning.getpartnerofferwithtransfer.GetPartnerOfferWithTransferData
import kotlinx.android.synthetic.main.row_rewards_dinning.view.*

class RewardsAdapter(private val context: Context, val rewardsList: ArrayList<GetPartnerOfferWithTransferData>, val onRewardClickListeners: OnRewardClickListeners) :
    RecyclerView.Adapter<RewardsAdapter.RewardsAdapterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RewardsAdapterViewHolder {
        return RewardsAdapterViewHolder(LayoutInflater.from(context).inflate(R.layout.row_rewards_dinning, parent, false))
    }

    override fun onBindViewHolder(holder: RewardsAdapterViewHolder, position: Int) {
        val item = rewardsList.get(position)
        holder.itemView.apply {

            Log.e("item.is_combined_discount ", "" + item.is_combined_discount)
            // Only a value equal to the string "false" takes the plain transfer layout; every
            // other value shows the miles-and-amount layout.
            if (item.is_combined_discount.equals("false")) {
                // Reset the layouts in case this row was recycled from a combined-discount item
                cont_only_miles.visible()
                cont_miles_price.gone()

                if (!TextUtils.isEmpty(item.tRASFERIMAGEURL)) {
                    Log.e("item.tRASFERIMAGEURL ", "" + item.tRASFERIMAGEURL)
                }

                // The image loads whether or not the URL is empty; the check above only decides
                // whether it is logged.
                iv_image.setGlideCombo(item.tRASFERIMAGEURL, 2)

                tv_count.text = item.tRANSFERVALUE
                tv_type.text = item.tRANSFERTYPE

                setOnClickListener {
                    onRewardClickListeners.onRewardClicked(position)
                }
            } else {
                // Each branch sets both containers, so a recycled row never shows both layouts at
                // once.
                cont_only_miles.gone()
                cont_miles_price.visible()

                if (!TextUtils.isEmpty(item.tRASFERIMAGEURL)) {
                    Log.e("item.tRASFERIMAGEURL ", "" + item.tRASFERIMAGEURL)
                }
                iv_image.setGlideCombo(item.tRASFERIMAGEURL, 1)
                tv_miles.text = item.discount_miles_ml
                // The amount is followed by the localized R.string.aed label, so "50" shows as "50
                // " followed by that text.
                tv_amount.text = item.discount_customer_amount + " " + context.getString(R.string.aed)

                setOnClickListener {
                    onRewardClickListeners.onRewardClicked(position)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // The count reads the live list, so callers that change rewardsList must notify the
        // adapter themselves.
        return rewardsList.size
    }

    class RewardsAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
