/*
 * Binds a list of dining partner records into RecyclerView rows and wires each row's buttons to
 * actions. Each bind fills the image, name, discount, a fixed rating, location and distance. The
 * video, PDF and reference links open either through open_ACTION_VIEW or an in-app viewer,
 * depending on a per-link flag, and a toast appears when a link is blank. Contact, share and
 * use-offer taps go to the supplied listener, and the location tap launches a directions URL. Link
 * taps cast the context to HomeActivity, and toasts and the maps launch cast it to BaseActivity.
 */
package com.belsalio.app.ui.home.fragments.home.fragments.adapters

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.R
import com.belsalio.app.base.BaseActivity
import com.belsalio.app.extensions.setGlide
import com.belsalio.app.models.home.network.dinning.getdinning.GetDinningData
import com.belsalio.app.ui.home.HomeActivity
import kotlinx.android.synthetic.main.row_dinning.view.*

class DinningAdapter(
    private val context: Context,
    val myRestaurantlist: ArrayList<GetDinningData>,
    val onDinningItemClickListener: OnDinningItemClickListener
) : RecyclerView.Adapter<DinningAdapter.DinningAdapterViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DinningAdapterViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(context).inflate(
            R.layout.row_dinning,
            parent,
            false
        )
        return DinningAdapterViewHolder(view)
    }

    override fun onBindViewHolder(holder: DinningAdapterViewHolder, position: Int) {
        val item = myRestaurantlist[position]
        holder.itemView.apply {
            // TextUtils.isEmpty treats null and "" alike, so no image load is started for either.
            if (!TextUtils.isEmpty(item.partnerShopImage)) {
                Log.e("item.partnerShopImage ", item.partnerShopImage)
                iv_hotel.setGlide(item.partnerShopImage)
            }
            tv_name.text = item.partnerDetailName
            // A discount of 20 yields a newline, "20%", a newline, then the localized off string,
            // which puts the figure on its own line.
            tv_discount.text =
                "\n${item.partnerDetailDiscount}%\n" + context.resources.getString(R.string.off)
            // The rating is set to 5 for every row, whatever the item holds.
            rating.rating = 5f
            tv_detail_location.text = item.partnerDetailLocation
            // A null or empty distance shows "0.0 KM". Otherwise the raw string gets the suffix,
            // so "3.2" becomes "3.2 KM".
            if (TextUtils.isEmpty(item.partnerDistance)) {
                tv_partner_distance.text = "0.0 KM"
            } else {
                tv_partner_distance.text = (item.partnerDistance + " KM") ?: "53+ Km"
            }
            cont_useoffer.requestFocus()
            cont_watch_coverage.setOnClickListener {
                // isNotBlank also rejects whitespace-only links, which fall through to the
                // not-found toast.
                if (item.partnerVideoLink.isNotBlank() ) {
                    val url = item.partnerVideoLink
                    val enableWeb = item.enableWebPartnerVideoLink
                    if (!TextUtils.isEmpty(url)) {
                        Log.e("item.partnerVideoLink ", url)
                        // Comparing with == true sends any value other than true, including null,
                        // to the in-app web view with an empty title.
                        if(enableWeb==true) {
                            (context as HomeActivity).open_ACTION_VIEW("",url)
                        }else{
                            (context as HomeActivity).open_web_view("",url)

                        }
                    } else {
                        (context as BaseActivity).toast(context.getString(R.string.video_not_found))
                    }
                } else {
                    (context as BaseActivity).toast(context.getString(R.string.video_not_found))
                }
            }
            iv_pdf.setOnClickListener {
                // Same branching as the video link, but the partner name is passed as the title
                // and the fallback viewer is open_pdf_view.
                if (item.partnerPDFLink.isNotBlank()) {
                    val url = item.partnerPDFLink
                    val enableWeb = item.enableWebPartnerPDFLink
                    if (!TextUtils.isEmpty(url)) {
                        if(enableWeb==true) {
                            (context as HomeActivity).open_ACTION_VIEW(item.partnerDetailName,url)
                        }else{
                            (context as HomeActivity).open_pdf_view(item.partnerDetailName,url)

                        }
                    }else{
                        (context as BaseActivity).toast(context.getString(R.string.pdf_url_not_found))
                    }
                }
                else{
                    (context as BaseActivity).toast(context.getString(R.string.pdf_url_not_found))
                }
            }

            iv_refurl.setOnClickListener {
                // Reference link follows the video pattern with its own enable flag and its own
                // not-found message.
                if (item.rEFURL.isNotBlank()) {
                    val url = item.rEFURL
                    val enableWeb = item.enableWebRefUrl
                    if (!TextUtils.isEmpty(url)) {
                        if(enableWeb==true) {
                            (context as HomeActivity).open_ACTION_VIEW("",url)
                        }else{
                            (context as HomeActivity).open_web_view("",url)

                        }
                    }else{
                        (context as BaseActivity).toast(context.getString(R.string.reference_url_not_found))
                    }
                }else{
                    (context as BaseActivity).toast(context.getString(R.string.reference_url_not_found))
                }


            }

            // The two contact buttons pass different numbers: the partner's contact here, the
            // restaurant's below.
            tv_contactus.setOnClickListener {
                onDinningItemClickListener.callFunction(item.partnerContactNumber)
            }

            iv_r_contact.setOnClickListener {
                onDinningItemClickListener.callFunction(item.partnerRestaurantContact)
            }

            iv_share.setOnClickListener {
                // Only the bound position is passed, so the listener resolves the item from its
                // own data.
                onDinningItemClickListener.onShareClicked(position)
            }

            cont_useoffer.setOnClickListener {
                onDinningItemClickListener.onUseOfferClicked(position)

            }

            cont_location.setOnClickListener {
                val latitude = item.partnerDetailOfferLatitude
                val longitude = item.partnerDetailOfferLongitude

                // Google Maps directions link to the partner's location
                val gmmIntentUri = Uri.Builder()
                    .scheme("https")
                    .authority("www.google.com")
                    .appendPath("maps")
                    .appendPath("dir")
                    .appendPath("")
                    .appendQueryParameter("api", "1")
                    .appendQueryParameter("destination", "$latitude,$longitude")
                    .build()

                // A plain ACTION_VIEW on an https URI lets any installed handler for that link, a
                // maps app or a browser, open it.
                val mapIntent = Intent(Intent.ACTION_VIEW).apply {
                    data = gmmIntentUri
                }
                (context as BaseActivity).startActivity(mapIntent)

            }

        }


    }

    override fun getItemCount(): Int {
        // Reads the list's size on each call, so the count tracks the current contents.
        return myRestaurantlist.size
    }

    // Holds no view fields; onBindViewHolder reaches the views through synthetic accessors on
    // itemView.
    class DinningAdapterViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)


}
