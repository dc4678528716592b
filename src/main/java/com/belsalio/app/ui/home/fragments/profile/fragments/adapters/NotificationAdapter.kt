/*
 * Shows each GetPendingNotificationsData entry as a row_notification row with an image, a
 * reformatted date, the subject and an HTML description. The raw date is rewritten to "yyyy-MM-dd
 * HH:mm:ss" and handed to the hosting BaseActivity's changeFormatTime, which outputs "dd MMM yyyy
 * h:mm a". The title font depends on the activity's locale preference and notificatonStatus. The
 * adapter context and each row's view context must both be a BaseActivity, or the casts throw
 * ClassCastException. A tap anywhere on the row reports its position to NotificationClickListener.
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
import com.belsalio.app.extensions.setGlide
import com.belsalio.app.extensions.setHtmlText
import com.belsalio.app.models.profile.network.pendingnotifications.GetPendingNotificationsData
import kotlinx.android.synthetic.main.row_notification.view.*

class NotificationAdapter(
    private val c: Context,
    val list: ArrayList<GetPendingNotificationsData>,
    private val notificationClickListener: NotificationClickListener
) :
    RecyclerView.Adapter<NotificationAdapter.NotificationAdapterViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): NotificationAdapterViewHolder {
        val view: View = LayoutInflater.from(c).inflate(R.layout.row_notification, parent, false)
        return NotificationAdapterViewHolder(view)
    }

    override fun onBindViewHolder(holder: NotificationAdapterViewHolder, position: Int) {
        val data = list[position]

        holder.itemView.apply {
            iv_image.setGlide(data.notificationImageURL, 1)
            var transactionDate = data.notificationDate
            Log.e("transactionDate before ", "" + transactionDate)
            // Bring the server timestamp into "yyyy-MM-dd HH:mm:ss" before reformatting it
            if (transactionDate.contains("'T'", true)) {
                transactionDate = transactionDate.replace("'T'", " ")
            } else if (transactionDate.contains("T", true)) {
                transactionDate = transactionDate.replace("T", " ")
            }
            // Everything from the first dot on is dropped. This removes fractional seconds and any
            // zone suffix after them, so "yyyy-MM-ddTHH:mm:ss.SSS" becomes "yyyy-MM-dd HH:mm:ss".
            if (transactionDate.contains(".", true)) {
                val index = transactionDate.indexOf(".")
                transactionDate = transactionDate.substring(0, index)
            }
            Log.e("transactionDate after ", "" + transactionDate)
            // This uses the row view's context, not c, so the row must be inflated in a
            // BaseActivity.
            val new_date =
                (context as BaseActivity).changeFormatTime(
                    "yyyy-MM-dd HH:mm:ss", transactionDate, "dd MMM yyyy h:mm a"
                )
            Log.e("transactionDate new_date ", "" + new_date)
            tv_date.text = new_date

            tv_title.text = data.notificationSubject

            // This cast also smart-casts c for the setFont calls below. The locale is lowercased,
            // so "EN" counts as English, and any other value, including empty, gets the Tajawal
            // fonts.
            if ((c as BaseActivity).getLocalePref().toLowerCase() == "en") {
                // True selects the regular weight and false the bold weight.
                if (data.notificatonStatus) {
                    c.setFont("proxima_regular.otf", tv_title)
                } else {
                    c.setFont("proxima_bold.ttf", tv_title)
                }
            } else {
                if (data.notificatonStatus) {
                    c.setFont("tajawal_regular.ttf", tv_title)
                } else {
                    c.setFont("tajawal_bold.ttf", tv_title)
                }
            }
            tv_description.setHtmlText(data.notificationDescription)

            setOnClickListener {
                notificationClickListener.onNotificationClick(position)
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class NotificationAdapterViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)
}
