/*
 * Shows GetInfluencerData entries in row_coupans rows, each as a small or a large card depending
 * on showLarge, with names in English or Arabic based on the activity's locale preference. list is
 * the displayed data and listInfluencersCopy is the full source that filter reads from.
 * updateShowLarge only flips the flag, so rows already on screen keep their old layout until the
 * adapter rebinds them.
 */
package com.belsalio.app.ui.home.fragments.home.fragments.adapters

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.R
import com.belsalio.app.base.BaseActivity
import com.belsalio.app.extensions.gone
import com.belsalio.app.extensions.setGlide
import com.belsalio.app.extensions.visible
import com.belsalio.app.models.home.network.influencer.GetInfluencerData
import kotlinx.android.synthetic.main.row_coupans.view.*

class InfluenderAdapter(
    private val context: Context,
    val list: ArrayList<GetInfluencerData>,
    val listInfluencersCopy: ArrayList<GetInfluencerData>,
    val onInfluencerItemClick: OnInfluencerItemClick?,
    var showLarge: Boolean
) : RecyclerView.Adapter<InfluenderAdapter.InfluenderAdapterViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): InfluenderAdapterViewHolder {

        val view = LayoutInflater.from(context).inflate(R.layout.row_coupans, parent, false)
        return InfluenderAdapterViewHolder(view)
    }

    fun updateShowLarge() {
        showLarge = !showLarge
    }

    override fun onBindViewHolder(holder: InfluenderAdapterViewHolder, position: Int) {
        val item = list[position]

        holder.itemView.run {
            // Only one container is visible at a time: the large card loads
            // influencerImageUrlLarge and the small card loads influencerImageUrl.
            if (showLarge) {
                cont_small.gone()
                cont_large.visible()
                iv_image.setGlide(item.influencerImageUrlLarge, 1)
            } else {
                cont_small.visible()
                cont_large.gone()
                iv_image_small.setGlide(item.influencerImageUrl, 1)
            }
            // context must be a BaseActivity, or this cast throws. A preference of "en" picks the
            // English name and any other value picks the Arabic one. Both text views get the name,
            // so whichever card is visible shows it.
            if ((context as BaseActivity).getLocalePref() == "en") {
                tv_name_influencer.text = item.influencerNameEn
                tv_name_influencer_large.text = item.influencerNameEn
            } else {
                tv_name_influencer.text = item.influencerNameAr
                tv_name_influencer_large.text = item.influencerNameAr
            }

            setOnClickListener {
                // Does nothing when no listener was given; the position indexes the filtered list.
                onInfluencerItemClick?.onInfluencerClicked(position)
            }


        }
    }

    override fun getItemCount() = list.size

    // Matches by prefix on influencerNameEn only, ignoring case, even when Arabic names are shown;
    // a null or empty query restores the whole copy.
    fun filter(charSequence: CharSequence?) {

        val searchAds = ArrayList<GetInfluencerData>()

        if (!TextUtils.isEmpty(charSequence)) {
            for (i in listInfluencersCopy) {
                val str = i.influencerNameEn.toLowerCase()

                val c = charSequence!!.toString().toLowerCase()

                if (str.startsWith(c)) {

                    searchAds.add(i)
                }
            }
        } else {
            searchAds.addAll(listInfluencersCopy)
        }

        this.list.clear()
        this.list.addAll(searchAds)
        notifyDataSetChanged()
        searchAds.clear()

    }

    class InfluenderAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
