/*
 * Shows the signed-in member's pending notifications in a list and opens a bottom sheet with a
 * notification's details when its row is tapped. onCreateView sets the header branding from the
 * theme, starts the fetch and wires the back button. The fetch fills pendingNotificationsList, and
 * the adapter is built on that same list. A tap sends a remove request for that notification and
 * opens the sheet at once; when the server confirms, the row at that position is flagged and
 * redrawn. Both requests build the same headers from the saved user and store their subscription
 * in the host activity's disposable field.
 */
package com.belsalio.app.ui.home.fragments.profile.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.R
import com.belsalio.app.base.BaseActivity
import com.belsalio.app.custom.textview.BoldTextView
import com.belsalio.app.custom.textview.RegularTextView
import com.belsalio.app.models.profile.network.pendingnotifications.GetPendingNotificationsData
import com.belsalio.app.ui.home.fragments.profile.fragments.adapters.NotificationAdapter
import com.belsalio.app.ui.home.fragments.profile.fragments.adapters.NotificationClickListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

class NotificationFragment : Fragment(), NotificationClickListener {
    private lateinit var rootView: View
    lateinit var theme_code: String
    /**
     * The adapter is given this same list object, so click positions from the adapter index
     * straight into it.
     */
    var pendingNotificationsList: ArrayList<GetPendingNotificationsData> =
        arrayListOf<GetPendingNotificationsData>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
// Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_notification, container, false)
        // rootView must be assigned before these calls, since each helper looks up views in it;
        // all three also cast activity to BaseActivity.
        initHeaderViews()
        getPendingNotifications()
        listeners()
        return rootView
    }

    private fun initHeaderViews() {
        theme_code = (activity as BaseActivity).getThemeCode()!!
        // The match ignores case, so "army" or "Army" also shows the text header and hides the
        // image; every other theme code does the reverse.
        if (theme_code.equals("ARMY", ignoreCase = true)) {
(rootView.findViewById<View>(R.id.ll_partner_ship_notify)
                .findViewById(R.id.tv_header_with) as BoldTextView).visibility = View.VISIBLE
(rootView.findViewById<View>(R.id.ll_partner_ship_notify)
                .findViewById(R.id.img_bookingdotcom) as AppCompatImageView).visibility = View.GONE
        } else {
(rootView.findViewById<View>(R.id.ll_partner_ship_notify)
                .findViewById(R.id.tv_header_with) as BoldTextView).visibility = View.GONE
(rootView.findViewById<View>(R.id.ll_partner_ship_notify)
                .findViewById(R.id.img_bookingdotcom) as AppCompatImageView).visibility =
                View.VISIBLE
        }
    }

    @SuppressLint("CheckResult")
    private fun listeners() {
        // throttleFirst passes the first tap and drops any tap in the next two seconds, so a quick
        // double tap triggers only one back press.
        RxView.clicks(rootView.findViewById<AppCompatImageView>(R.id.iv_back))
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    requireActivity().onBackPressed()
                }
    }


    private fun getPendingNotifications() {
        val headers = HashMap<String, String>()
        // The value is the token type and access token joined by one space, read from the saved
        // user on each call.
        headers["Authorization"] = (activity as BaseActivity).getSavedUser().tokenType + " " + (activity as BaseActivity).getSavedUser().accessToken
        // The stored locale is sent uppercased, for example "en" becomes "EN".
        headers["Accept-Language"] = (activity as BaseActivity).getLocalePref().uppercase(Locale.getDefault())


        (activity as BaseActivity).pBar(1)

        (activity as BaseActivity).disposable = (
                (activity as BaseActivity).retroClient!!.getPendingNotifications(headers, (activity as BaseActivity).getSavedUser().memberID.toString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ model ->
                                       if (model.status) {
                                           // Clearing before adding makes the list mirror only the
                                           // latest response, with no entries carried over from an
                                           // earlier fetch.
                                           pendingNotificationsList.clear()
                                           pendingNotificationsList.addAll(model.data)

                                           initViews(pendingNotificationsList)
                                       } else {
                                           (activity as? BaseActivity)?.toast(model.message)
                                       }

                                       (activity as? BaseActivity)?.pBar(0)
                                   },
                                   {
                                       (activity as? BaseActivity)?.pBar(0)
                                       // On failure the list and adapter are left unchanged and
                                       // the error goes to the activity's shared handler.
                                       Log.e("error", it.toString())
                                       (activity as? BaseActivity)?.mOnError(it)
                                   })
        )
    }


    private fun removeNotification(notificationId: String, position: Int) {
        val headers = HashMap<String, String>()
        headers["Authorization"] = (activity as BaseActivity).getSavedUser().tokenType + " " + (activity as BaseActivity).getSavedUser().accessToken
        headers["Accept-Language"] = (activity as BaseActivity).getLocalePref().uppercase(Locale.getDefault())

        (activity as BaseActivity).disposable = (
            (activity as BaseActivity).retroClient!!.removeNotifications(headers, notificationId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ model ->
                                   if (model.status) {
                                       // Only the local flag changes; notifyItemChanged redraws
                                       // just this row instead of rebuilding the whole list.
                                       pendingNotificationsList[position].notificatonStatus = true
                                       rootView.findViewById<RecyclerView>(R.id.rv_notification).adapter?.notifyItemChanged(
                                               position
                                                                                                                           )

                                   }
                               },
                               {
                                   Log.e("error", it.toString())
                                   (activity as? BaseActivity)?.mOnError(it)
                               })
        )
    }


    private fun initViews(notificationData: ArrayList<GetPendingNotificationsData>) {
        rootView.findViewById<RecyclerView>(R.id.rv_notification).adapter =
                NotificationAdapter(requireContext(), notificationData, this)
    }

    private fun openBottomSheetNotification(position: Int) {
        val bottomSheetDialog = BottomSheetDialog(requireActivity())
        bottomSheetDialog.setContentView(R.layout.bsd_notification)

        // The server date is reshaped to match the "yyyy-MM-dd HH:mm:ss" pattern below, so a value
        // shaped like "yyyy-MM-ddTHH:mm:ss.SSS" becomes "yyyy-MM-dd HH:mm:ss".
        var tranDate = pendingNotificationsList[position].notificationDate
        Log.e("transactionDate before ", "" + tranDate)

        // A quoted 'T' (three characters) is checked first so its quotes are removed with it; only
        // otherwise is a bare T replaced by a space.
        if (tranDate.contains("'T'", true)) tranDate = tranDate!!.replace(
            "'T'",
            " ",
            false
        )
        else if (tranDate.contains("T", true)) tranDate = tranDate!!.replace("T", " ", false)

        // Everything from the first dot on is cut, dropping fractional seconds the parse pattern
        // does not expect.
        if (tranDate.contains(".", true)) {
            val dot_pos = tranDate.indexOf(".")
            tranDate = tranDate.substring(0, dot_pos)
        }
        Log.e("transactionDate after ", "" + tranDate)

        val new_date = (context as BaseActivity).changeFormatTime(
            "yyyy-MM-dd HH:mm:ss",
            tranDate,
            "dd MMM yyyy h:mm a"
        )
        Log.e("tranDate new_date ", "" + new_date)


        bottomSheetDialog.findViewById<RegularTextView>(R.id.tv_date)!!.text = new_date
        bottomSheetDialog.findViewById<BoldTextView>(R.id.tv_title)!!.text =
                pendingNotificationsList[position].notificationSubject
        // Every "80%" in the HTML, matched without regard to case, becomes "100%" before the
        // markup is loaded as UTF-8 HTML.
        bottomSheetDialog.findViewById<WebView>(R.id.tv_description)!!.loadData(
                pendingNotificationsList[position].notificationDescriptionHTML.replace(
                        "80%",
                        "100%",
                        true),
                "text/html",
                "UTF-8"
                                                                              )
        bottomSheetDialog.setDismissWithAnimation(true)
        // This control only dismisses the sheet; it has no other action.
        bottomSheetDialog.findViewById<RelativeLayout>(R.id.cont_share)!!.setOnClickListener {
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.show()
    }

    /**
     * The remove request runs in the background, so the sheet opens without waiting for it, and
     * the same position is used for both steps.
     */
    override fun onNotificationClick(position: Int) {
        removeNotification(
                pendingNotificationsList[position].notificationID.toString(),
                position
                          )
        openBottomSheetNotification(position)
    }


}
