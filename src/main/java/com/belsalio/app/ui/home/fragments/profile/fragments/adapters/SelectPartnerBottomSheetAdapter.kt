/*
 * Lists suppliers from GetSuppliersData in row_bsd_select_partner rows. Each row shows
 * supplierName with supplierMobileLogo loaded through setGlide. A tap reports the row position to
 * SelectPartnerBottomSheetclickListener, which resolves the supplier from list. Unlike the
 * complaint-type adapter, this adapter never hides iv_partner and shows the same name whatever the
 * locale.
 */
package com.belsalio.app.ui.home.fragments.profile.fragments.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.R
import com.belsalio.app.extensions.setGlide
import com.belsalio.app.models.home.network.suppliers.GetSuppliersData
import kotlinx.android.synthetic.main.row_bsd_select_partner.view.*

class SelectPartnerBottomSheetAdapter(
    private val c: Context,
    val list: ArrayList<GetSuppliersData>,
    private val selectPartnerBottomSheetclickListener: SelectPartnerBottomSheetclickListener
) : RecyclerView.Adapter<SelectPartnerBottomSheetAdapter.SelectPartnerBottomSheetAdapterViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SelectPartnerBottomSheetAdapterViewHolder {

        val view: View =
            LayoutInflater.from(c).inflate(R.layout.row_bsd_select_partner, parent, false)
        return SelectPartnerBottomSheetAdapterViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: SelectPartnerBottomSheetAdapterViewHolder,
        position: Int
    ) {

        holder.itemView.apply {
            tv_title_partner.text = list[position].supplierName
            // This call uses the one-argument form of setGlide, while the other adapters here pass
            // 1 as a second argument.
            iv_partner.setGlide(list[position].supplierMobileLogo)
            setOnClickListener {
                selectPartnerBottomSheetclickListener.onitemClick(position)
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class SelectPartnerBottomSheetAdapterViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)
}
