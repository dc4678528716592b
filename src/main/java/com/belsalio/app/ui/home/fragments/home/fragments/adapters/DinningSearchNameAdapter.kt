/*
 * Shows name strings in RecyclerView rows built from row_dinning_search and narrows them by a
 * typed prefix. names is the displayed list and namesCopy is the full source that filter reads
 * from. filter clears and refills names in place, so the list the caller passed in changes too.
 * Unlike the city adapter, a tap hands back the name itself rather than its position.
 */
package com.belsalio.app.ui.home.fragments.home.fragments.adapters

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.R
import kotlinx.android.synthetic.main.row_dinning_search.view.*

class DinningSearchNameAdapter(
    private val context: Context,
    val names: ArrayList<String>,
    val namesCopy: ArrayList<String>,
    val dinningSearchNameClickListener: DinningSearchNameClickListener
) : RecyclerView.Adapter<DinningSearchNameAdapter.DinningSearchNameAdapterViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DinningSearchNameAdapterViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_dinning_search, parent, false)
        return DinningSearchNameAdapterViewHolder(view)
    }

    override fun onBindViewHolder(holder: DinningSearchNameAdapterViewHolder, position: Int) {
        val itemList = names[position]
        holder.itemView.run {
            tv_item.text = itemList

            setOnClickListener {
                // itemList is captured at bind time, so the listener gets the tapped text however
                // filtering has shifted positions; after the query "pi", tapping the first row
                // yields that row's string, not 0.
                dinningSearchNameClickListener.onItemClicked(itemList)
            }
        }
    }

    override fun getItemCount() = names.size


    // Keeps the names of namesCopy whose lowercase form starts with the lowercase query; a null or empty query
    // restores every entry from namesCopy.
    fun filter(charSequence: CharSequence?) {

        val searchAds = ArrayList<String>()

        if (!TextUtils.isEmpty(charSequence)) {
            for (i in this.namesCopy.indices) {
                val str = namesCopy[i].toLowerCase()

                val c = charSequence!!.toString().toLowerCase()

                if (str.startsWith(c)) {

                    searchAds.add(this.namesCopy[i])
                }
            }
        } else {
            searchAds.addAll(namesCopy)
        }

        this.names.clear()
        this.names.addAll(searchAds)
        notifyDataSetChanged()
        // Clearing the temporary list leaves names untouched because addAll already copied its
        // elements.
        searchAds.clear()

    }

    class DinningSearchNameAdapterViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)
}
