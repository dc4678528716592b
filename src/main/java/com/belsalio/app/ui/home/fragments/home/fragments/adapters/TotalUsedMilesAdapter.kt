/*
 * Turns SavingDetailsData entries into notification-style rows with an image, an upper-cased title
 * and a reformatted date. The from argument picks the title: "savings" shows the amount saved with
 * the profile's current currency, and any other value shows miles used. Binding cleans the raw
 * transaction date into "yyyy-MM-dd HH:mm:ss" before BaseActivity.changeFormatTime converts it for
 * display. The context must be a BaseActivity, and for savings also a HomeActivity whose
 * homeViewModel.profileDetails already holds a value, or the !! throws.
 */
package com.belsalio.app.ui.home.fragments.home.fragments.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.R
import com.belsalio.app.base.BaseActivity
import com.belsalio.app.extensions.setGlide
import com.belsalio.app.models.home.network.savingdetails.SavingDetailsData
import com.belsalio.app.ui.home.HomeActivity
import kotlinx.android.synthetic.main.row_notification.view.*

class TotalUsedMilesAdapter(private val context: Context, val data:
List<SavingDetailsData>, private val itemClickListener: ItemClickListener, val from: String) :
    RecyclerView.Adapter<TotalUsedMilesAdapter.TotalUsedMilesAdapterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TotalUsedMilesAdapterViewHolder {
        return TotalUsedMilesAdapterViewHolder(LayoutInflater.from(context).inflate(R.layout.row_notification, parent, false))
    }

    override fun onBindViewHolder(holder: TotalUsedMilesAdapterViewHolder, position: Int) {
        val item = data[position]

        holder.itemView.apply {

            iv_image.setGlide(item.transactionImages, 1)

            if (from.equals("savings")) {
                // toUpperCase applies to the whole string, including the label and the currency
                // code.
                tv_title.text =
                    ((context as BaseActivity).resources.getString(R.string.you_saved) + "\n" + "" + item.transactionSaving + " " + (context as HomeActivity).homeViewModel.profileDetails.value!!.currentcurrency).toUpperCase()
            } else {
                tv_title.text =
                    ((context as BaseActivity).resources.getString(R.string.you_used) + "\n" + "" + item.transactionMilesUsed + " " + context.getString(R.string.miles)).toUpperCase()
            }

            var transactionDate = item.transactionDate

            //example  --            //2021-07-16T15:49:31
            Log.e("transactionDate before ", "" + transactionDate)
            // A quoted literal 'T' is replaced as a whole, so its quotes are not left behind in
            // the date.
            if (transactionDate.contains("'T'", ignoreCase = true)) {
                transactionDate = transactionDate.replace("'T'", " ")
            } else if (transactionDate.contains("T", ignoreCase = true)) {
                // For example, 2021-07-16T15:49:31 becomes 2021-07-16 15:49:31.
                transactionDate = transactionDate.replace("T", " ")
            }
            // Drops fractional seconds, so "2021-07-16 15:49:31.123" becomes "2021-07-16 15:49:31"
            // and matches the input pattern below.
            if (transactionDate.contains(".", ignoreCase = true)) {
                val dot_index = transactionDate.indexOf(".")
                transactionDate = transactionDate.substring(0, dot_index)
            }
            Log.e("transactionDate after ", "" + transactionDate)

            // The output pattern turns 2021-07-16 15:49:31 into text such as "16 Jul 2021 3:49
            // PM", with month and AM/PM words depending on the locale.
            val new_date = (context as BaseActivity).changeFormatTime(
                "yyyy-MM-dd HH:mm:ss",
                transactionDate,
                "dd MMM yyyy h:mm a"
            )
            Log.e("transactionDate new_date ", "" + new_date)
            tv_date.text = new_date

            // The click reports only the adapter position; the listener looks up the item itself.
            setOnClickListener {
                itemClickListener.onItemClicked(position)
            }


        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class TotalUsedMilesAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
