/*
 * Shows partners in a RecyclerView, each row with the partner name, logo and discount as a
 * percentage, and passes row taps to an optional listener. The rows come from `list`, while
 * `listCopy` keeps the full set. `filter` rebuilds `list` from `listCopy` and refreshes the view.
 * Both lists belong to the caller, so the caller's `list` reference sees the filtered contents.
 */
package com.belsalio.app.ui.home.fragments.home.fragments.adapters

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.R
import com.belsalio.app.base.BaseActivity
import com.belsalio.app.custom.textview.RegularTextView
import com.belsalio.app.extensions.setGlide
import com.belsalio.app.models.home.network.getall.GetAllCatPartnerData
import java.util.Locale

class All_CoupanAdapter(
    val context: Context,
    val list: ArrayList<GetAllCatPartnerData>,
    val listCopy: ArrayList<GetAllCatPartnerData>,
    val onCoupanClickListener: OnAll_CoupanClickListener?
) : RecyclerView.Adapter<All_CoupanAdapter.All_CoupanAdapterViewHolder>() {

    class All_CoupanAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            All_CoupanAdapterViewHolder {

        val view = LayoutInflater.from(context)
            .inflate(R.layout.row_all_partners, parent, false)

        return All_CoupanAdapterViewHolder(view)
    }

    override fun onBindViewHolder(holder: All_CoupanAdapterViewHolder, position: Int) {

        // getting data at particular position
        val item: GetAllCatPartnerData = list.get(position)

        with(holder.itemView) {

            // The cast needs the adapter's context to be a BaseActivity, or it throws
            // ClassCastException.
            if ((context as BaseActivity).getLocalePref().equals("en")) {
                (findViewById<RegularTextView>(R.id.tv_name)).text = item.partner_name
            } else {
                findViewById<RegularTextView>(R.id.tv_name).text = item.partner_name
            }


            if (!TextUtils.isEmpty(item.partner_logo)) {

                Log.e("item.partner_logo ", " " + item.partner_logo)

            }


            var per: Int = item.partner_detail_discount.toInt()


            // A discount of 15 is shown as "15%".
            findViewById<RegularTextView>(R.id.tv_discount).text = per.toString() + "%"

            (findViewById<AppCompatImageView>(R.id.iv_image)).setGlide(item.partner_logo, 10)

//and onclick listener on main row
            this.setOnClickListener {
                // The callback receives the position that was captured when this row was bound,
                // together with that row's item.
                onCoupanClickListener?.onAll_CoupanClick(position, item)
            }
        }


    }

    override fun getItemCount(): Int = list.size

    /**
     * An empty or null query restores the full set. Otherwise the match ignores case and compares
     * the query to the start of each trimmed name. For example, "Ab" keeps "abc store" but not
     * "the abc". A null partner_name throws at the !! operator.
     */
    fun filter(text: CharSequence?) {
        val temp: ArrayList<GetAllCatPartnerData> =
            ArrayList<GetAllCatPartnerData>()
        if (!TextUtils.isEmpty(text)) {
            for (d in listCopy) {
                if ((context as BaseActivity).getLocalePref().equals("en")) {
                    // keep partners whose name starts with the query
                    if (d.partner_name!!.trim().lowercase(Locale.getDefault())
                            .startsWith(text.toString().lowercase(Locale.getDefault()))
                    ) {
                        temp.add(d)
                    }
                } else {
                    if (d.partner_name!!.trim().lowercase(Locale.getDefault())
                            .startsWith(text.toString().lowercase(Locale.getDefault()))
                    ) {
                        temp.add(d)
                    }
                }

            }
        } else {
            temp.addAll(listCopy)
        }

        //update recyclerview
        list.clear()
        // `list` and `listCopy` must be separate instances. If they were the same list, clearing
        // `list` would also replace the full set with the filtered one.
        list.addAll(temp)
        notifyDataSetChanged()
        // addAll has already copied the references into `list`, so clearing `temp` leaves the
        // shown rows unchanged.
        temp.clear()
    }

}
