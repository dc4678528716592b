/*
 * Shows supplier categories as rows with an icon, a supplier count and a name in the app's current
 * language, and filters them by a name prefix. The rows come from list, while listAllCopy holds
 * the full set. filter rebuilds list from listAllCopy and then redraws every row. The language is
 * read from the hosting BaseActivity, so both the row views' context and the constructor context
 * must be BaseActivity instances. Taps go to an optional listener along with the row's position in
 * the current list.
 */
package com.belsalio.app.ui.home.fragments.home.fragments.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.belsalio.app.R
import com.belsalio.app.base.BaseActivity
import com.belsalio.app.custom.textview.MediumTextView
import com.belsalio.app.custom.textview.RegularTextView
import com.belsalio.app.extensions.setGlide
import com.belsalio.app.models.home.network.getall.GetAllCatData

class All_Adapter(
    private val context: Context,
    val list: ArrayList<GetAllCatData>,
    val listAllCopy: ArrayList<GetAllCatData>,
    val onAllItemClick: OnAllItemClick?,
    var showLarge: Boolean
) : RecyclerView.Adapter<All_Adapter.All_AdapterViewHolder>() {


    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): All_AdapterViewHolder {
        val v: View = LayoutInflater.from(context).inflate(R.layout.row_all, parent, false)

        return All_AdapterViewHolder(v)

    }

    /**
     * This only flips showLarge and sends no change notification to the adapter.
     */
    fun updateShowLarge() {
        this.showLarge = !showLarge
    }

    override fun onBindViewHolder(holder: All_AdapterViewHolder, position: Int) {
        val all_cat_object = list[position]
        val cv: View = holder.itemView


        // The view holder caches no views, so every bind looks each one up with findViewById and
        // hands the icon value to the setGlide extension.
        cv.findViewById<AppCompatImageView>(R.id.iv_image)
            .setGlide(all_cat_object.supplier_type_icon, 1)

        cv.findViewById<MediumTextView>(R.id.tv_counter).text =
            all_cat_object.supplier_count.toString()

        // Any locale value other than "en" shows the Arabic name.
        if ((cv.context as BaseActivity).getLocalePref() == "en") {
            cv.findViewById<RegularTextView>(R.id.tv_name).text =
                all_cat_object.display_name_english.toString()
        } else {
            cv.findViewById<RegularTextView>(R.id.tv_name).text =
                all_cat_object.display_name_arabic.toString()
        }


        cv.setOnClickListener {
            onAllItemClick?.onAllClicked(
                position, all_cat_object
            )
        }
    }

    class All_AdapterViewHolder(view: View) : RecyclerView.ViewHolder(view)


    override fun getItemCount(): Int {
        return list.size
    }


    // Prefix match on the display name for the current locale; an empty query restores the full copy.
    @SuppressLint("NotifyDataSetChanged")
    fun filter(text: CharSequence?) {
        val search = ArrayList<GetAllCatData>()

        if (!TextUtils.isEmpty(text)) {
            for (data in listAllCopy) {
                if ((context as BaseActivity).getLocalePref() == "en") {
                    // The name is trimmed but the query is not, so leading spaces in the query
                    // prevent any match. A null name for the active language throws.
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
            search.addAll(listAllCopy)
        }
        list.clear()
        list.addAll(search)
        notifyDataSetChanged()
        search.clear()
    }


}
