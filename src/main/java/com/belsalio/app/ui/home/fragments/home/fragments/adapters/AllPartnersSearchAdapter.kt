/*
 * Displays partner names in a RecyclerView and narrows them by a typed prefix. The rows come from
 * list, while listCopy keeps the full set. filter rebuilds list from listCopy and then redraws
 * every row. A tap on a row reports the partner and its position in the current, possibly
 * filtered, list to the listener.
 */
package com.belsalio.app.ui.home.fragments.home.fragments.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.belsalio.app.R
import com.belsalio.app.custom.textview.RegularTextView
import com.belsalio.app.models.home.network.getall.GetAllCatPartnerData

/**
 * listCopy must be a different list instance from list, because filter clears list before
 * refilling it from listCopy.
 */
class AllPartnersSearchAdapter(
    private val context: Context,
    val list: ArrayList<GetAllCatPartnerData>,
    val listCopy: ArrayList<GetAllCatPartnerData>,
    val searchPartnerClickListener: AllPartnersSearchClickListener

) : RecyclerView.Adapter<AllPartnersSearchAdapter.AllPartnersSearchAdapterViewHolder>() {


    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): AllPartnersSearchAdapterViewHolder {
        val v: View =
            LayoutInflater.from(context).inflate(R.layout.row_dinning_search, parent, false)

        return AllPartnersSearchAdapterViewHolder(v)

    }


    override fun onBindViewHolder(holder: AllPartnersSearchAdapterViewHolder, position: Int) {
        val object_data = list[position]
        val cv: View = holder.itemView


        cv.findViewById<RegularTextView>(R.id.tv_item).text = object_data.partner_name

        // position is fixed when the row is bound, but filter's notifyDataSetChanged rebinds every
        // row. After filtering, it therefore indexes the filtered list, so the first match reports
        // position 0.
        cv.setOnClickListener {
            searchPartnerClickListener.onItemClicked(
                position, object_data
            )
        }

    }


    class AllPartnersSearchAdapterViewHolder(view: View) : RecyclerView.ViewHolder(view)


    override fun getItemCount(): Int {
        return list.size
    }


    // Keeps partners whose trimmed name starts with the query; an empty query restores the full copy.
    @SuppressLint("NotifyDataSetChanged")
    fun filter(text: CharSequence?) {
        val search = ArrayList<GetAllCatPartnerData>()

        if (!TextUtils.isEmpty(text)) {
            for (data in listCopy) {

                // Only the name is trimmed, not the query, so a query with leading spaces matches
                // nothing. A partner with a null name throws here.
                if (data.partner_name!!.trim().toLowerCase()
                        .startsWith(text!!.toString().toLowerCase())
                ) {
                    search.add(data)
                }
            }
        } else {
            search.addAll(listCopy)
        }
        list.clear()
        list.addAll(search)
        notifyDataSetChanged()
        // Clearing search leaves list intact, because list already copied the element references.
        search.clear()
    }


}
