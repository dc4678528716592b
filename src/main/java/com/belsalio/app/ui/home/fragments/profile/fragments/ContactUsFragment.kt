/*
 * Shows the contact screen: it inflates the layout, sets the header title, and picks the
 * partnership header form from the activity's theme code. It then attaches click streams, each
 * throttled to one click per two seconds. The email and phone cards open a bottom sheet whose send
 * button looks up the matching contact in the list from Singleton.getArrayList by its
 * contactModule. It then composes an email or dials the number through BaseActivity. The share
 * row, back arrow and social icons hand off to the activity. The host must be a HomeActivity,
 * which is also a BaseActivity, because every handler casts to one of these.
 */
package com.belsalio.app.ui.home.fragments.profile.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import com.belsalio.app.R
import com.belsalio.app.base.BaseActivity
import com.belsalio.app.custom.textview.BoldTextView
import com.belsalio.app.custom.textview.RegularTextView
import com.belsalio.app.extensions.string
import com.belsalio.app.singleton.Singleton
import com.belsalio.app.ui.home.HomeActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jakewharton.rxbinding2.view.RxView

import java.util.concurrent.TimeUnit

class ContactUsFragment : Fragment() {
    lateinit var rootView: View
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // rootView must be set before the init calls, since each of them finds its views through
        // it.
        rootView = inflater.inflate(R.layout.fragment_contact_us, container, false)
        initViews()
        initHeaderViews()
        initListeners()
        return rootView
    }

    private fun initHeaderViews() {

        // The theme code is matched without regard to case, so "army" also counts. A null code or
        // any other value takes the else branch, which shows the logo and hides the header text.
        if ("ARMY".equals((activity as BaseActivity)?.getThemeCode(), ignoreCase = true)){
            rootView.findViewById<View>(R.id.ll_partner_ship_contact).findViewById<BoldTextView>(R.id.tv_header_with).visibility=View.VISIBLE
            rootView.findViewById<View>(R.id.ll_partner_ship_contact).findViewById<AppCompatImageView>(R.id.img_bookingdotcom).visibility=View.GONE
        }else{
            rootView.findViewById<View>(R.id.ll_partner_ship_contact).findViewById<BoldTextView>(R.id.tv_header_with).visibility=View.GONE
            rootView.findViewById<View>(R.id.ll_partner_ship_contact).findViewById<AppCompatImageView>(R.id.img_bookingdotcom).visibility=View.VISIBLE
        }
    }

    private fun initListeners() {
        // throttleFirst passes the first click and drops any others for two seconds, so a quick
        // double tap opens only one sheet.
        RxView.clicks(rootView.findViewById<CardView>(R.id.cont_email))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                // With typeID 0 the sheet shows a fixed email label and ignores "Email". The
                // address is read from the contact list only when send is tapped.
                openBottomSheetContact("Email", 0)
            }
        RxView.clicks(rootView.findViewById<CardView>(R.id.cont_phone))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                // Every EXT_CALL entry opens its own sheet. Two such entries open two sheets, and
                // none opens nothing.
                val list = Singleton.getArrayList(requireActivity())
                for (data in list) {
                    if (data.contactModule == "EXT_CALL") {
                        openBottomSheetContact(data.contactNumber, 1)
                    }
                }
            }
        RxView.clicks(rootView.findViewById<RelativeLayout>(R.id.cont_share_with_friends))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                openBottomSheetShare()
            }
        RxView.clicks(rootView.findViewById<AppCompatImageView>(R.id.iv_back))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                requireActivity().onBackPressed()
            }

        RxView.clicks(rootView.findViewById<AppCompatImageView>(R.id.insta))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                (activity as HomeActivity)?.open_ACTION_VIEW(
                    "",
                    "https://www.instagram.com/example_profile/"
                )
            }

        RxView.clicks(rootView.findViewById<AppCompatImageView>(R.id.youtube))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                (activity as HomeActivity)?.open_ACTION_VIEW(
                    "",
                    "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID/videos"
                )
            }
        RxView.clicks(rootView.findViewById<AppCompatImageView>(R.id.twitter))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                (activity as HomeActivity)?.open_ACTION_VIEW(
                    "",
                    "https://twitter.com/example_profile"
                )
            }
        RxView.clicks(rootView.findViewById<AppCompatImageView>(R.id.facebook))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                (activity as HomeActivity)?.open_ACTION_VIEW(
                    "",
                    "https://www.facebook.com/example_profile/"
                )
            }
    }

    private fun initViews() {
        rootView.findViewById<BoldTextView>(R.id.tv_header).string(R.string.contact_us)
    }

    /**
     * Callers pass typeID 0 for email and 1 for a call. With 1, type is the phone number, shown in
     * the label and dialed on send.
     */
    fun openBottomSheetContact(type: String, typeID: Int) {
        val bsd = BottomSheetDialog(requireContext())
        bsd.setContentView(R.layout.bsd_contact)
        bsd.setDismissWithAnimation(true)
        if (typeID == 1) {
            bsd.findViewById<RegularTextView>(R.id.tv_type)!!.text = getString(R.string.call) + " " + type
        } else {
            bsd.findViewById<RegularTextView>(R.id.tv_type)!!.text = getString(R.string.send_an_email)
        }
        bsd.findViewById<RelativeLayout>(R.id.cont_send)!!.setOnClickListener {
            if (typeID == 0) {
                // The list is read when send is tapped. Each EXT_EMAIL entry starts a compose, and
                // dismiss runs once per match.
                val list = Singleton.getArrayList(requireActivity())
                for (data in list) {
                    if (data.contactModule == "EXT_EMAIL") {
                        (activity as BaseActivity).composeEmail(data.contactNumber, "", "")
                        bsd.dismiss()
                    }
                }
            } else {
                (activity as BaseActivity).callPhone(requireActivity(), type)
                bsd.dismiss()
            }
        }
        // Cancel closes the sheet without starting any action.
        bsd.findViewById<RelativeLayout>(R.id.btn_cancle)!!.setOnClickListener {
            bsd.dismiss()
        }

        bsd.show()
    }

    fun openBottomSheetShare() {
        val bsd = BottomSheetDialog(requireContext())
        bsd.setContentView(R.layout.bsd_share_app)
        bsd.setDismissWithAnimation(true)
        // Tapping share starts the activity's share intent and closes the sheet. Leaving the sheet
        // any other way shares nothing.
        bsd.findViewById<RelativeLayout>(R.id.cont_share)!!.setOnClickListener {
            (activity as BaseActivity).shareIntent()
            bsd.dismiss()
        }
        bsd.show()
    }
}
