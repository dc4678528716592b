/*
 * Shows partner names in a RecyclerView and passes the tapped partner's latitude and longitude to
 * the optional callback. list holds the rows on screen, while findUsListCopy holds the full set
 * that filter searches. filter rebuilds list in place and refreshes every row, so findUsListCopy
 * must keep the full set. If both refer to the same ArrayList, one search replaces that full set.
 */
package com.belsalio.app.ui.home.adapters

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.R
import com.belsalio.app.models.home.network.getpartnerlocation.Data
import kotlinx.android.synthetic.main.row_findus.view.*
import java.util.Locale

/**
 *
 * Used for showing the list of partners
 */
class FindUsAdapter(
    private val context: Context,
    var list: java.util.ArrayList<Data>,
    var findUsListCopy: java.util.ArrayList<Data>,
    val onItemClickListener: ((String?, String?) -> Unit)?
) : RecyclerView.Adapter<FindUsAdapter.FindUsAdapterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            FindUsAdapterViewHolder {
        val v = LayoutInflater.from(context).inflate(
            R.layout.row_findus,
            parent,
            false
        )
        return FindUsAdapterViewHolder(v)
    }

    override fun onBindViewHolder(holder: FindUsAdapterViewHolder, position: Int) {
        val model = list[position]
        val view = holder.itemView
        view.tv_title_partner.text = model.partnername

        // The listener is set again on every bind, so it always captures the model now shown at
        // this position, even when the view is recycled.
        view.setOnClickListener(View.OnClickListener {
            onItemClickListener?.invoke(model.latitude, model.longitude)
        })
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * A case-insensitive prefix match in the default locale: "be" keeps "Bella" but not "Abel".
     * Null or empty text restores every entry from findUsListCopy.
     */
    fun filter(filterText: CharSequence?) {
        val localList = java.util.ArrayList<Data>()
        if (!TextUtils.isEmpty(filterText)) {
            for (data in findUsListCopy) {
                if (data.partnername.lowercase(Locale.getDefault())
                        .startsWith(filterText.toString().lowercase(Locale.getDefault()))
                ) {
                    localList.add(data)
                }
            }
        } else {
            localList.addAll(findUsListCopy)
        }
        list.clear()
        list.addAll(localList)
        notifyDataSetChanged()
        // list already holds its own references to the results, so clearing localList leaves the
        // displayed rows unchanged.
        localList.clear()
    }

    class FindUsAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
