/*
 * Lists city strings in a RecyclerView, one row_dinning_search row each, and narrows them as the
 * user types. cities is the list on screen and citiesCopy is the full set that filter reads from.
 * filter rewrites cities in place, so the caller's own list object changes as well. A tap reports
 * the row's position in cities, not in citiesCopy.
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

class DinningSearchCityAdapter(
    private val context: Context,
    val cities: ArrayList<String>,
    val citiesCopy: ArrayList<String>,
    val dinningSearchCityClickListener: DinningSearchCityClickListener
) : RecyclerView.Adapter<DinningSearchCityAdapter.DinningSearchCityAdapterViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DinningSearchCityAdapterViewHolder {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        val view = LayoutInflater.from(context).inflate(R.layout.row_dinning_search, parent, false)
        return DinningSearchCityAdapterViewHolder(view)
    }

    override fun onBindViewHolder(holder: DinningSearchCityAdapterViewHolder, position: Int) {
        val itemList = cities[position]
        holder.itemView.run {
            tv_item.text = itemList

            setOnClickListener {
                // The position is an index into the filtered cities: with citiesCopy [Dubai, Doha]
                // and query "do", cities becomes [Doha], and tapping that row reports 0, which in
                // citiesCopy would be Dubai.
                dinningSearchCityClickListener.onItemClicked(position)
            }
        }

    }

    override fun getItemCount() = cities.size

    // Keeps the cities of citiesCopy whose lowercase form starts with the lowercase query; a null or empty query
    // restores every entry from citiesCopy.
    fun filter(charSequence: CharSequence?) {

        val searchAds = ArrayList<String>()

        if (!TextUtils.isEmpty(charSequence)) {
            for (i in this.citiesCopy.indices) {
                val str = citiesCopy[i].toLowerCase()

                val c = charSequence!!.toString().toLowerCase()

                if (str.startsWith(c)) {

                    searchAds.add(this.citiesCopy[i])
                }
            }
        } else {
            searchAds.addAll(citiesCopy)
        }

        this.cities.clear()
        this.cities.addAll(searchAds)
        // Runs after the list is rebuilt, so every visible row is rebound from the new contents.
        notifyDataSetChanged()
        searchAds.clear()

    }

    class DinningSearchCityAdapterViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)
}
