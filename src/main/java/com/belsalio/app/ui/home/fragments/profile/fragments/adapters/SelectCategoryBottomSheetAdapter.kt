/*
 * Lists complaint types from GetComplainTypeData in a bottom sheet. It reuses the
 * row_bsd_select_partner layout that SelectPartnerBottomSheetAdapter also inflates. The partner
 * image is hidden and only the name is shown, picked by the hosting BaseActivity's locale
 * preference. A tap on a row reports its position to SelectCategoryBottomSheetclickListener, which
 * resolves the chosen type from list.
 */
package com.belsalio.app.ui.home.fragments.profile.fragments.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.R
import com.belsalio.app.base.BaseActivity
import com.belsalio.app.extensions.gone
import com.belsalio.app.models.home.network.claimmissingmiles.complaintype.GetComplainTypeData
import kotlinx.android.synthetic.main.row_bsd_select_partner.view.*

class SelectCategoryBottomSheetAdapter(
    private val c: Context,
    val list: ArrayList<GetComplainTypeData>,
    private val selectCategoryBottomSheetclickListener: SelectCategoryBottomSheetclickListener
) : RecyclerView.Adapter<SelectCategoryBottomSheetAdapter.SelectCategoryBottomSheetAdapterViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SelectCategoryBottomSheetAdapterViewHolder {

        val view: View =
            LayoutInflater.from(c).inflate(R.layout.row_bsd_select_partner, parent, false)
        return SelectCategoryBottomSheetAdapterViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: SelectCategoryBottomSheetAdapterViewHolder,
        position: Int
    ) {

        holder.itemView.apply {
            // The shared layout has a partner image that complaint types don't use, so it is
            // hidden on every bind.
            iv_partner.gone()
            // This comparison is case-sensitive, unlike NotificationAdapter's lowercased one, so
            // "EN" shows complaintTypeNameArabic. A c that is not a BaseActivity throws here.
            if ((c as BaseActivity).getLocalePref() == "en") {
                tv_title_partner.text = list[position].complaintTypeName
            } else {
                tv_title_partner.text = list[position].complaintTypeNameArabic
            }

            setOnClickListener {
                selectCategoryBottomSheetclickListener.onitemClick(position)
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class SelectCategoryBottomSheetAdapterViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)
}
