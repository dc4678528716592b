/*
 * Shows each GetcountriesData entry of countriesList as a row_bsd_countries row, with a flag
 * image, the name and the phone code. A tap on a row sends the row's adapter position to the
 * ItemClickListener. The caller then looks up the entry in countriesList.
 */
package com.belsalio.app.ui.signup.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.belsalio.app.R
import com.belsalio.app.extensions.setGlide
import com.belsalio.app.models.home.network.countries.GetcountriesData
import kotlinx.android.synthetic.main.row_bsd_countries.view.*

class CountriesAdapter(private val context: Context, val countriesList: ArrayList<GetcountriesData>, private val itemClickListener: ItemClickListener) : androidx.recyclerview.widget.RecyclerView.Adapter<CountriesAdapter.CountriesAdapterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountriesAdapterViewHolder =
            CountriesAdapterViewHolder(LayoutInflater.from(context).inflate(R.layout.row_bsd_countries, parent, false))

    override fun getItemCount(): Int = countriesList.size

    override fun onBindViewHolder(holder: CountriesAdapterViewHolder, position: Int) {
        val country: GetcountriesData = countriesList[position]
        // Loads the flag through the setGlide extension, passing 100 as its second argument.
        holder.itemView.iv_flag.setGlide(country.flag,100)
        holder.itemView.tv_country.text = country.name
        // phonecode is turned into text with toString. Passing it as a plain Int would be taken as
        // a string resource id.
        holder.itemView.tv_country_code.text = country.phonecode.toString()
        // The position is captured when the row is bound. It stays valid only as long as
        // countriesList is not changed without notifying the adapter.
        holder.itemView.setOnClickListener { itemClickListener.onItemClicked(position) }
    }

    // The holder has no fields of its own. Its child views are reached through the synthetic
    // properties on itemView.
    class CountriesAdapterViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView)
}
