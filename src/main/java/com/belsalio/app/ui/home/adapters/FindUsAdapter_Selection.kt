/*
 * Lists partners in the same way as FindUsAdapter, but each row carries a checkbox that shows
 * Data.isSelected. A tap on the row or on the checkbox sends that row's Data to
 * onFindUsSelectionClicked. The adapter never changes isSelected itself: the checkbox is set from
 * the flag on each bind, so the new state shows only after the listener's owner updates the flag
 * and the row is bound again. filter works like FindUsAdapter's, rebuilding list from
 * findUsListCopy in place.
 */
package com.belsalio.app.ui.home.adapters

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.R
import com.belsalio.app.models.home.network.getpartnerlocation.Data
import kotlinx.android.synthetic.main.row_findus_single_selection.view.*
import java.util.Locale

/**
 *
 * Used for showing single selection of the list of partners
 */
class FindUsAdapter_Selection(
    private val context: Context,
    var list: java.util.ArrayList<Data>,
    var findUsListCopy: java.util.ArrayList<Data>,
    val onItemClickListener: FindUsClick_Selection?
) : RecyclerView.Adapter<FindUsAdapter_Selection.FindUsAdapter_SelectionAdapterViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            FindUsAdapter_SelectionAdapterViewHolder {
        val v = LayoutInflater.from(context).inflate(
            R.layout.row_findus_single_selection,
            parent,
            false
        )
        return FindUsAdapter_SelectionAdapterViewHolder(v)
    }

    override fun onBindViewHolder(holder: FindUsAdapter_SelectionAdapterViewHolder, position: Int) {
        val model = list[position]
        val view = holder.itemView
        // Removing the old listener first stops a recycled row's previous listener from firing a
        // row click when isChecked is set for the new model below.
        view.checkbox_find_us.setOnCheckedChangeListener(null)
        view.tv_title_findus_partner.text = model.partnername
        // The checkbox is always set from the model on every bind, so a recycled view never keeps
        // the check state of another partner.
        if (model.isSelected) {
            view.checkbox_find_us.isChecked = true
        } else {
            view.checkbox_find_us.isChecked = false
        }

        // The new checked value is ignored. The change is forwarded as a row click, so both kinds
        // of tap reach onFindUsSelectionClicked through one listener.
        view.checkbox_find_us.setOnCheckedChangeListener(fun(
            _: CompoundButton,
            _: Boolean
        ) {
            holder.itemView.performClick()
        })

        view.setOnClickListener(View.OnClickListener {
            onItemClickListener?.onFindUsSelectionClicked(model)
        })
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * A case-insensitive prefix match on partnername. Null or empty text brings back the full
     * findUsListCopy, and notifyDataSetChanged rebinds all rows, which resets each checkbox from
     * isSelected.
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
        localList.clear()
    }

    class FindUsAdapter_SelectionAdapterViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)
}
