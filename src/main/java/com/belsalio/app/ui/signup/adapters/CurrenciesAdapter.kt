/*
 * Shows each GetCurrenciesData entry of currenciesList using the country row layout. The flag goes
 * into iv_flag, the currency name into tv_country and the currency code into tv_country_code. A
 * tap on a row reports the row's position to the ItemClickListener, in the same way as
 * CountriesAdapter.
 */
package com.belsalio.app.ui.signup.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.R
import com.belsalio.app.extensions.setGlide
import com.belsalio.app.models.home.network.currencies.GetCurrenciesData
import kotlinx.android.synthetic.main.row_bsd_countries.view.*

class CurrenciesAdapter(private val context: Context, val currenciesList: ArrayList<GetCurrenciesData>, private val itemClickListener: ItemClickListener) : RecyclerView.Adapter<CurrenciesAdapter.CurrenciesAdapterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CurrenciesAdapterViewHolder =
            CurrenciesAdapterViewHolder(LayoutInflater.from(context).inflate(R.layout.row_bsd_countries, parent, false))

    override fun getItemCount(): Int = currenciesList.size

    override fun onBindViewHolder(holder: CurrenciesAdapterViewHolder, position: Int) {
        val currency: GetCurrenciesData = currenciesList[position]
        holder.itemView.iv_flag.setGlide(currency.flag,100)
        holder.itemView.tv_country.text = currency.currencyName
        // currencyCode is assigned directly as the row text, with no conversion applied.
        holder.itemView.tv_country_code.text = currency.currencyCode
        // The position is fixed at bind time. A list change that is not reported to the adapter
        // will leave stale positions.
        holder.itemView.setOnClickListener { itemClickListener.onItemClicked(position) }
    }

    // Carries no fields. Binding works through the synthetic view properties.
    class CurrenciesAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
