/*
 * Shows coupons in a RecyclerView, each row with its display discount text and a brand image
 * chosen by the app's locale preference, and reports taps to an optional listener by position
 * only.
 */
package com.belsalio.app.ui.home.fragments.home.fragments.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.R
import com.belsalio.app.base.BaseActivity
import com.belsalio.app.custom.textview.RegularTextView
import com.belsalio.app.extensions.setGlide
import com.belsalio.app.models.home.network.getcoupans.GetCoupansData

class CoupanAdapter(
    val context: Context,
    val list: ArrayList<GetCoupansData>,
    val onCoupanClickListener: OnCoupanClickListener?
) : RecyclerView.Adapter<CoupanAdapter.CoupanAdapterViewHolder>() {

    class CoupanAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoupanAdapterViewHolder {

        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.row_redeem, parent, false)

        return CoupanAdapterViewHolder(view)
    }

    override fun onBindViewHolder(holder: CoupanAdapterViewHolder, position: Int) {
        val item = list.get(position)
        with(holder.itemView) {

            // show discount
            (findViewById<RegularTextView>(R.id.tv_name_influencer)).visibility = View.VISIBLE
            // The discount label is made visible and filled on every bind, so a recycled row never
            // keeps an old value.
            findViewById<RegularTextView>(R.id.tv_name_influencer).text =
                item.infInfluancerDisplayDiscount

            // "en" picks the English image, and any other locale uses the Arabic one. The `!!`
            // throws if the chosen image field is null. The cast needs the context to be a
            // BaseActivity.
            if ((context as BaseActivity).getLocalePref().equals("en")) {

                (findViewById<AppCompatImageView>(R.id.iv_image)).setGlide(item.infBrandImageEn!!,1)
            } else {

                (findViewById<AppCompatImageView>(R.id.iv_image)).setGlide(item.infBrandImageAr!!,1)
            }

            //and onclick listener on main row
            this.setOnClickListener {
                // Only the position is passed, so the listener has to look up the coupon in its
                // own copy of `list`.
                onCoupanClickListener?.onCoupanClick(position)
            }
        }
    }

    override fun getItemCount(): Int = list.size

}
