/*
 * Shows other membership programs as logo tiles in a RecyclerView and reports taps to a listener
 * by position. onCreateViewHolder inflates row_link_with_other for each new holder.
 * onBindViewHolder takes the entry at the position from membershipData, loads its logo through
 * setGlide and attaches a click handler. Both getItemCount and binding read membershipData
 * directly, so changes to that list appear only after a notify call on the adapter.
 */
package com.belsalio.app.ui.home.fragments.profile.fragments.adapters

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.R
import com.belsalio.app.extensions.setGlide
import com.belsalio.app.models.home.network.getothermembership.GetOtherMembershipdata
import kotlinx.android.synthetic.main.row_link_with_other.view.*

class SelectPrefferedLoayltyProgramAdapter(private val c: Context,
                                           val membershipData: ArrayList<GetOtherMembershipdata>,
                                           val selectPrefferedLoayltyProgramListener: SelectPrefferedLoayltyProgramListener)
    : RecyclerView.Adapter<SelectPrefferedLoayltyProgramAdapter.MyActivitiesAdapterViewHolder>() {

    class MyActivitiesAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyActivitiesAdapterViewHolder {
        return MyActivitiesAdapterViewHolder(LayoutInflater.from(c).inflate(R.layout.row_link_with_other, parent, false))
    }

    override fun onBindViewHolder(holder: MyActivitiesAdapterViewHolder, position: Int) {

        val data = membershipData.get(position)
        // Only logs the logo value when it is present; the load on the next statement runs even
        // when it is empty or null.
        if(!TextUtils.isEmpty(data.othmembshiptypelogo)){
            Log.e("item.othmembshiptypelogo ", ""+data.othmembshiptypelogo)
        }
        holder.itemView.iv_image.setGlide(data.othmembshiptypelogo,1)
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Sends the position captured when the row was bound, which matches membershipData
                // only while rows are rebound after each list change.
                selectPrefferedLoayltyProgramListener.onitemClicked(position = position)
            }
        })
    }

    override fun getItemCount(): Int {
        return  membershipData.size
    }
}
