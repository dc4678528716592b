/*
 * Shows supplier categories with their supplier counts and filters them by a prefix of the name in
 * the app's current language. The rows come from list, while listCopy holds the full set, and
 * filter rebuilds list from listCopy before redrawing everything. The language comes from
 * getLocalePref() on the hosting BaseActivity. It is read when binding and again for each item
 * while filtering, so both must run with a BaseActivity context or the cast fails. A row tap
 * passes the category and its position in the current list to the listener.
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
import com.belsalio.app.base.BaseActivity
import com.belsalio.app.custom.textview.MediumTextView
import com.belsalio.app.custom.textview.RegularTextView
import com.belsalio.app.models.home.network.getall.GetAllCatData

class AllSearchAdapter(
    private val context: Context,
    val list: ArrayList<GetAllCatData>,
    val listCopy: ArrayList<GetAllCatData>,
    val allsearchClickListener: AllSearchAdapterClickListener

) : RecyclerView.Adapter<AllSearchAdapter.AllSearchAdapterViewHolder>() {


    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): AllSearchAdapterViewHolder {
        val v: View =
            LayoutInflater.from(context).inflate(R.layout.row_all_cat_search, parent, false)

        return AllSearchAdapterViewHolder(v)

    }


    override fun onBindViewHolder(holder: AllSearchAdapterViewHolder, position: Int) {
        val all_cat_object = list[position]
        val cv: View = holder.itemView

        cv.findViewById<MediumTextView>(R.id.tv_counter).text =
            all_cat_object.supplier_count.toString()

        // "en" selects the English name, and any other locale value falls back to the Arabic name.
        if ((cv.context as BaseActivity).getLocalePref() == "en") {
            cv.findViewById<RegularTextView>(R.id.tv_item).text =
                all_cat_object.display_name_english.toString()
        } else {
            cv.findViewById<RegularTextView>(R.id.tv_item).text =
                all_cat_object.display_name_arabic.toString()
        }

        // position refers to list as it stood at bind time, which is the filtered list after a
        // filter call.
        cv.setOnClickListener {
            allsearchClickListener.onItemClicked(
                position, all_cat_object
            )
        }

    }


    class AllSearchAdapterViewHolder(view: View) : RecyclerView.ViewHolder(view)


    override fun getItemCount(): Int {
        return list.size
    }


    // Prefix match on the display name for the current locale; an empty query restores the full copy.
    @SuppressLint("NotifyDataSetChanged")
    fun filter(text: CharSequence?) {
        val search = ArrayList<GetAllCatData>()

        if (!TextUtils.isEmpty(text)) {
            for (data in listCopy) {
                if ((context as BaseActivity).getLocalePref() == "en") {
                    // The name is trimmed but the query is not, so a query such as " caf" matches
                    // nothing. A null name for the active language throws.
                    if (data.display_name_english!!.trim().toLowerCase()
                            .startsWith(text!!.toString().toLowerCase())
                    ) {
                        search.add(data)
                    }
                } else {
                    if (data.display_name_arabic!!.trim().toLowerCase()
                            .startsWith(text!!.toString().toLowerCase())
                    ) {
                        search.add(data)
                    }
                }
            }
        } else {
            search.addAll(listCopy)
        }
        list.clear()
        list.addAll(search)
        notifyDataSetChanged()
        // Clearing search does not touch list, which already holds its own copies of the
        // references.
        search.clear()
    }


}
