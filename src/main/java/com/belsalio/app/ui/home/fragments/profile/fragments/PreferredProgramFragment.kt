/*
 * Shows one other-membership program, lets the member enter that program's card number (and a
 * linked number when the program is linked), and saves it to the server. onCreateView runs init,
 * which takes the program from Singleton.selectedOtherMembership or, when Singleton.fromRedeem is
 * set, fetches the membership list and picks the matching entry. Both paths fill the same views
 * and then call getOtherMemberShipDetails, which sets type and prefills the fields from the saved
 * record. The done button uses type to choose between update and add, and a successful save opens
 * a bottom sheet that pops fragments off the host's stack. Network calls use the host activity's
 * retroClient, disposable and progress bar, and the casts to HomeActivity throw if the fragment is
 * hosted elsewhere.
 */
package com.belsalio.app.ui.home.fragments.profile.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

import com.belsalio.app.R
import com.belsalio.app.base.BaseActivity
import com.belsalio.app.extensions.gone
import com.belsalio.app.extensions.isVisible
import com.belsalio.app.extensions.setGlide
import com.belsalio.app.extensions.visible
import com.belsalio.app.models.home.network.getothermembership.GetOtherMembershipdata
import com.belsalio.app.models.home.network.getothermembershipdetails.GetOtherMemberShipDetailsData
import com.belsalio.app.singleton.Singleton
import com.belsalio.app.ui.home.HomeActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.bsd_case_two_suceess.*
import kotlinx.android.synthetic.main.fragment_preferred_program.*
import kotlinx.android.synthetic.main.fragment_preferred_program.view.*

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit

class PreferredProgramFragment : Fragment(), LifecycleOwner {
    /**
     * Set in onCreateView before init and listeners run, and both of them read views through it.
     */
    lateinit var rootView: View
    /**
     * Set directly in init, or inside getMembership's success callback. If no fetched entry
     * matches the redeem code, it is never set, type stays -1, and the done button never reads it.
     */
    private lateinit var item: GetOtherMembershipdata
    /**
     * Chooses what the done button sends: 0 updates the saved record, 1 adds a new one. It starts
     * at -1, which sends nothing, and is set only when the details response arrives.
     */
    var type=-1
    /**
     * Holds the first record of a non-empty details response and stays null otherwise. The save
     * calls read its link card and ID from it.
     */
    private var memberData: GetOtherMemberShipDetailsData? = null

    /**
     * Cleared and refilled on every details response, and only its first element is read.
     */
    var membershipData:ArrayList<GetOtherMemberShipDetailsData> = arrayListOf()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_preferred_program, container, false)

        // init must run first, because listeners picks the focused field by visibility. In the
        // redeem path, though, visibility is set later in a network callback, so focus is chosen
        // from the layout's default visibility.
        init()
        listeners()
        return rootView
    }

    /**
     * Fetches every other-membership program and fills the screen from the one whose code equals
     * Singleton.fromRedeem, repeating the view setup in init's else branch.
     */
    private fun getMembership() {
        val map: MutableMap<String, String> = HashMap()

        // The header is tokenType, then a space, then accessToken: tokenType "Bearer" and token
        // "x1" give "Bearer x1".
        map["Authorization"] =
            "${(activity as BaseActivity).user.tokenType} ${(activity as BaseActivity).user.accessToken}"
        val localePref = (activity as BaseActivity).getLocalePref()
        // The server receives the locale upper-cased, so "en" is sent as "EN".
        map["Accept-Language"] = localePref.toUpperCase()
        (activity as BaseActivity).pBar(1)
        (activity as BaseActivity).disposable = (
            (activity as BaseActivity).retroClient!!.getOtherMembership(
                map
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // When status is false, the server's message is toasted and nothing is
                        // filled in. The progress bar is hidden after either branch.
                        when (it.status) {
                            true -> {
                                // The loop variable shadows the field, which is why the match is
                                // stored through this.item. The loop keeps running after a match.
                                for (item in it.data) {
                                    if (item.othermembershipcode == Singleton.fromRedeem) {
                                        this.item = item

                                        rootView.iv_top.setGlide(item.othermembershipLogo, 1)
                                        rootView.iv_card.setGlide(item.othermembershipCardImage, 1)
                                        // Only the exact locale "en" selects the ...en labels, and
                                        // every other locale gets the ...ar labels.
                                        if ((activity as BaseActivity).getLocalePref() == "en") {
                                            rootView.tv_code_heading.text =
                                                item.othmembshipcodelabelen

                                            rootView.tv_skywards.text = item.othmembshiplinklabelen
                                        } else {
                                            rootView.tv_code_heading.text =
                                                item.othmembshipcodelabelar

                                            rootView.tv_skywards.text = item.othmembshiplinklabelar
                                        }
                                        // Fixed-number programs use the OTP view, with its cell
                                        // count parsed from othermembershipNumberLength: "8" gives
                                        // 8 cells. A non-numeric value throws
                                        // NumberFormatException.
                                        if (item.othermembershipIsFixedNumber) {
                                            rootView.otp_view.visible()
                                            rootView.et_code.gone()

                                            rootView.otp_view.itemCount =
                                                Integer.parseInt(item.othermembershipNumberLength)

                                        } else {
                                            rootView.otp_view.gone()
                                            rootView.et_code.visible()

                                        }

                                        // The linked-number section is shown only for linked
                                        // programs. The save calls still send et_skyward_code's
                                        // text when it is hidden.
                                        if (item.othmembshipislinked) {
                                            rootView.cont_skywards.visible()
                                        } else {
                                            rootView.cont_skywards.gone()
                                        }
                                        // Cleared before the details call, so a later creation of
                                        // this fragment takes init's else branch instead of
                                        // refetching.
                                        Singleton.fromRedeem = ""
                                        getOtherMemberShipDetails(this.item)
                                    }
                                }
                            }
                            else -> {
                                (activity as? BaseActivity)?.toast(it.message)
                            }
                        }
                        (activity as? BaseActivity)?.pBar(0)
                    },
                    {
                        (activity as? BaseActivity)?.pBar(0)
                        Log.e("error", "$it")

                        (activity as? BaseActivity)?.mOnError(it)
                    })

        )
    }

    /**
     * Decides where the program comes from and fills the logo, card image, labels and input style
     * from it. The else branch mirrors getMembership's success block, so a change to one needs the
     * same change in the other.
     */
    private fun init() {
        // A non-empty redeem code means the program must be looked up from the server. Otherwise
        // Singleton.selectedOtherMembership must already hold it.
        if(Singleton.fromRedeem != ""){
            getMembership()

        }else{
            item = Singleton.selectedOtherMembership

            rootView.iv_top.setGlide(item.othermembershipLogo, 1)
            rootView.iv_card.setGlide(item.othermembershipCardImage, 1)
            if ((activity as BaseActivity).getLocalePref() == "en") {
                rootView.tv_code_heading.text = item.othmembshipcodelabelen

                rootView.tv_skywards.text = item.othmembshiplinklabelen
            } else {
                rootView.tv_code_heading.text = item.othmembshipcodelabelar

                rootView.tv_skywards.text = item.othmembshiplinklabelar
            }
            if (item.othermembershipIsFixedNumber) {
                rootView.otp_view.visible()
                rootView.et_code.gone()

                rootView.otp_view.itemCount = Integer.parseInt(item.othermembershipNumberLength)

            } else {
                rootView.otp_view.gone()
                rootView.et_code.visible()

            }

            if (item.othmembshipislinked) {
                rootView.cont_skywards.visible()
            } else {
                rootView.cont_skywards.gone()
            }
            // Both paths end here, and only this call moves type away from -1.
            getOtherMemberShipDetails(item)
        }

    }

    /**
     * The Disposables returned by these click subscriptions are not kept.
     */
    @SuppressLint("CheckResult")
    private fun listeners() {
        // throttleFirst passes only the first tap in each 2-second window. Taps at 0 s, 1 s and
        // 2.5 s act at 0 s and 2.5 s.
        RxView.clicks(rootView.iv_back).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            requireActivity().onBackPressed()
        }

        // Before the details response arrives, type is still -1, so a tap here sends nothing.
        RxView.clicks(rootView.cont_done).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            // When type is 0, update sends the saved record's link card and ID along with the new
            // values. When type is 1, add creates a record.
            if(type == 0){
                updateOtherMemberShipDetails(item)
            }else if(type == 1){
                addOtherMemberShipDetails(item)
            }
        }

        // All three inputs are enabled here at creation, so the edit button's enabling only
        // repeats this.
        rootView.et_code.isEnabled = true
        rootView.otp_view.isEnabled = true
        rootView.et_skyward_code.isEnabled = true

        // Focus goes to the first visible input, checked in this order: free-text code, OTP view,
        // linked-number field.
        if (rootView.et_code.isVisible()) {
            rootView.et_code.requestFocus()
        } else if (rootView.otp_view.isVisible()) {
            rootView.otp_view.requestFocus()
        } else if (rootView.cont_skywards.isVisible()) {
            rootView.et_skyward_code.requestFocus()
        }

        // Re-enables the inputs and refocuses them with the same priority, reaching the views
        // through the fragment's own view rather than rootView.
        RxView.clicks(rootView.cont_edit).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            et_code.isEnabled = true
            otp_view.isEnabled = true
            et_skyward_code.isEnabled = true
            if (et_code.isVisible()) {
                et_code.requestFocus()
            } else if (otp_view.isVisible()) {
                otp_view.requestFocus()
            } else if (cont_skywards.isVisible()) {
                et_skyward_code.requestFocus()
            }
        }
    }


    /**
     * Loads the member's saved record for this program. A non-empty list sets type 0 and prefills
     * the inputs, and an empty one sets type 1. A false status or an error leaves type unchanged.
     * The `!!` on profileDetails throws if the profile has not been loaded.
     */
    private fun getOtherMemberShipDetails(item: GetOtherMembershipdata) {
        val map: MutableMap<String, String> = HashMap()
        val memberId = (activity as HomeActivity).homeViewModel.profileDetails.value!!.memberId
        map["Authorization"] = "${(activity as BaseActivity).user.tokenType} ${(activity as BaseActivity).user.accessToken}"

        val localePref = (activity as BaseActivity).getLocalePref()
        map["Accept-Language"] = localePref.toUpperCase()
        (activity as BaseActivity).pBar(1)
        (activity as BaseActivity).disposable = (
            (activity as BaseActivity).retroClient!!.getOtherMembershipDetails(
                map, memberId, item.othermembershipcode
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        when (it.status) {
                            true -> {
                                membershipData.clear()
                                membershipData.addAll(it.data)
                                // If several records come back, only the first is used: two
                                // records still give type 0 and prefill from index 0.
                                if(membershipData.size  > 0) {
                                    memberData = it.data[0]
                                    type = 0
                                    // The linked code is prefilled in both layouts.
                                    if (rootView.otp_view.isVisible()) {
                                        rootView.otp_view.setText(membershipData.get(0).othermembershipCard)
                                        // Moving the selection to the text length puts the cursor
                                        // at the end, so "12345" leaves it at 5.
                                        rootView.otp_view.setSelection(rootView.otp_view.text.toString().length)
                                    } else {
                                        rootView.et_code.setText(membershipData.get(0).othermembershipCard)
                                        rootView.et_code.setSelection(rootView.et_code.text.toString().length)
                                    }
                                    // The linked number is prefilled even when its section is
                                    // hidden.
                                    rootView.et_skyward_code.setText(membershipData.get(0).othermembershiplinkCard)
                                    rootView.et_skyward_code.setSelection(rootView.et_skyward_code.text.toString().length)
                                }else{
                                     type = 1
                                }
                            }
                            else -> {
                                (activity as? BaseActivity)?.toast(it.message)
                            }
                        }
                        (activity as? BaseActivity)?.pBar(0)
                    },
                    {
                        (activity as? BaseActivity)?.pBar(0)
                        Log.e("error", "$it")

                        (activity as? BaseActivity)?.mOnError(it)
                    })

        )
    }

    /**
     * Sends the edited code and linked number together with the stored record's previous link card
     * and ID. memberData is non-null whenever type is 0, because both are set in the same branch.
     */
    private fun updateOtherMemberShipDetails(item: GetOtherMembershipdata) {
        val map: MutableMap<String, String> = HashMap()
        val memberId = (activity as HomeActivity).homeViewModel.profileDetails.value!!.memberId
        map["Authorization"] = "${(activity as BaseActivity).user.tokenType} ${(activity as BaseActivity).user.accessToken}"

        val localePref = (activity as BaseActivity).getLocalePref()
        map["Accept-Language"] = localePref.toUpperCase()
        // The code is read from whichever input style init made visible, so the fixed-number and
        // free-text layouts share one request.
        val code: String = if (rootView.otp_view.isVisible()) {
            rootView.otp_view.text.toString()
        } else
            rootView.et_code.text.toString()
        // The linked number is read even when its section is hidden.
        val skywardcode = et_skyward_code.text.toString()
      (activity as BaseActivity).pBar(1)
       (activity as BaseActivity).disposable = (
            (activity as BaseActivity).retroClient!!.updateOtherMemberShip(
                map, memberId, item.othermembershipcode, code, skywardcode, memberData?.othermembershiplinkCard?:"",memberData?.othermembershipID?:""
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        when (it.status) {
                            true -> {
                                showCaseTwoCompleteBottomSheet()
                            }
                            else -> {
                                (activity as? BaseActivity)?.toast(it.message)
                            }
                        }
                        (activity as? BaseActivity)?.pBar(0)
                    },
                    {
                        (activity as? BaseActivity)?.pBar(0)
                        Log.e("error", "$it")

                        (activity as? BaseActivity)?.mOnError(it)
                    })

        )
    }

    /**
     * Creates a record for the program. memberData is still null when type is 1, so the previous
     * link card argument is sent as an empty string.
     */
    private fun addOtherMemberShipDetails(item: GetOtherMembershipdata) {
        val map: MutableMap<String, String> = HashMap()
        val memberId = (activity as HomeActivity).homeViewModel.profileDetails.value!!.memberId
        map["Authorization"] = "${(activity as BaseActivity).user.tokenType} ${(activity as BaseActivity).user.accessToken}"

        val localePref = (activity as BaseActivity).getLocalePref()
        map["Accept-Language"] = localePref.toUpperCase()
     (activity as BaseActivity).pBar(1)
      // Here the progress bar is shown before the inputs are read, while update reads them first.
      // The order has no effect on the values sent.
      val code: String = if (rootView.otp_view.isVisible()) {
            rootView.otp_view.text.toString()
        } else
            rootView.et_code.text.toString()
        val skywardcode = et_skyward_code.text.toString()
        (activity as BaseActivity).disposable = (
            (activity as BaseActivity).retroClient!!.addOtherMemberShip(
                map, memberId, item.othermembershipcode, code, skywardcode, memberData?.othermembershiplinkCard?:""
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        when (it.status) {
                            true -> {
                                // Both save paths share this success sheet, and a false status
                                // only toasts the server message.
                                showCaseTwoCompleteBottomSheet()
                            }
                            else -> {
                                (activity as? BaseActivity)?.toast(it.message)
                            }
                        }
                        (activity as? BaseActivity)?.pBar(0)
                    },
                    {
                        (activity as? BaseActivity)?.pBar(0)
                        Log.e("error", "$it")

                        (activity as? BaseActivity)?.mOnError(it)
                    })

        )
    }

    /**
     * Opens a fully expanded success sheet over the screen.
     */
    private fun showCaseTwoCompleteBottomSheet() {
        val dialog = BottomSheetDialog(requireActivity())
        val behavior = dialog.behavior
        // The expanded state is set on the dialog's behavior before the content is attached, so
        // the sheet opens fully rather than peeking.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        dialog.setContentView(R.layout.bsd_case_two_suceess)
        // Closing the sheet dismisses it and then asks the host's nav controller to pop 10
        // fragments, leaving this screen and the ones that led to it.
        dialog.cont_back.setOnClickListener {
            dialog.dismiss()
                        (activity as HomeActivity).fragNavController.popFragments(10)
        }
        // The title is set after setContentView, because the layout's views exist only once the
        // content is attached.
        dialog.tv_title.text = getString(R.string.thankyou_saved)

        dialog.show()
    }

}
