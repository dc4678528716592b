/*
 * Binds complaint history entries to rows showing supplier name, a reformatted date and an open or
 * closed label. onBindViewHolder reshapes the raw date string into "yyyy-MM-dd HH:mm:ss" form,
 * then asks the hosting BaseActivity's changeFormatTime to render it as "dd MMM yyyy".
 */
package com.belsalio.app.ui.home.fragments.profile.fragments.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.R
import com.belsalio.app.base.BaseActivity
import com.belsalio.app.models.home.network.claimmissingmiles.mycompainhistory.MyComplaintHistoryData
import kotlinx.android.synthetic.main.row_bsd_complain_history.view.*
import java.util.Locale

/**
 * The list is held by reference, so any change to it needs a matching notify call before the rows
 * reflect it.
 */
class ComplainHistoryBottomsheetAdapter(
    private val c: Context,
    val data: ArrayList<MyComplaintHistoryData>,
) :
    RecyclerView.Adapter<ComplainHistoryBottomsheetAdapter.ComplainHistoryBottomsheetAdapterViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ComplainHistoryBottomsheetAdapterViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        val view =
            LayoutInflater.from(c).inflate(R.layout.row_bsd_complain_history, parent, false)
        return ComplainHistoryBottomsheetAdapterViewHolder(view)
    }

    class ComplainHistoryBottomsheetAdapterViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {}

    override fun onBindViewHolder(holder: ComplainHistoryBottomsheetAdapterViewHolder, position: Int) {
        val view = holder.itemView
        // Every field is read from the entry at this position on each bind, so recycled rows get
        // fully rewritten.
        view.tv_name.text=data.get(position).complaintSupplierName
        var transactionDate =
            data.get(position).complaintDate
        Log.e("transactionDate before ", "" + transactionDate)
        // Turn the ISO timestamp into "yyyy-MM-dd HH:mm:ss" by dropping the 'T' and fractional seconds
        if (transactionDate.contains("'T'", true)) {
            transactionDate = transactionDate!!.replace("'T'", " ", false)
        } else if (transactionDate.contains("T", true)) {
            transactionDate = transactionDate!!.replace("T", " ", false)
        }
        // Everything from the first dot onward is cut, which removes the fractional seconds and
        // any suffix after them.
        if (transactionDate.contains(".", true)) {
            val index = transactionDate.indexOf(".", 0, false)
            transactionDate = transactionDate.substring(0, index)
        }
        Log.e("transactionDate after ", "" + transactionDate)
        // view.context is cast to BaseActivity, so this list must be hosted inside a BaseActivity.
        val new_date =
            (view.context as BaseActivity).changeFormatTime(
                "yyyy-MM-dd HH:mm:ss",
                transactionDate,
                "dd MMM yyyy"
            )
        Log.e("transactionDate new_date ", "" + new_date)
        view.tv_date.text = new_date
        // Only a status equal to "closed" in any letter case shows the closed label; every other
        // value, including null (rendered as "null"), shows open.
        view.tv_status.text = if (data[position].complaintStatus.toString().lowercase(Locale.getDefault()) == "closed") c.getString(R.string.closed)
        else c.getString(R.string.open)
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
