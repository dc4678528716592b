/*
 * The fragment lists the member's linked loyalty programmes and takes a chosen one through a
 * transfer in three requests. When it opens, it fetches the linked programmes into a list that the
 * RecyclerView adapter shares. A tap calculates the miles, fetches the other membership's details
 * and then shows a confirmation bottom sheet. Confirming with the terms radio button checked sends
 * the redeem request, and a successful reply opens a completion sheet. Each request builds its
 * headers from the host BaseActivity, shows that activity's progress bar and writes its
 * subscription into the activity's single disposable field, so each new request overwrites that
 * field.
 */
package com.belsalio.app.ui.home.fragments.profile.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import com.belsalio.app.R
import com.belsalio.app.base.BaseActivity
import com.belsalio.app.custom.textview.BoldTextView
import com.belsalio.app.custom.textview.RegularTextView
import com.belsalio.app.extensions.setGlide
import com.belsalio.app.extensions.visible
import com.belsalio.app.models.home.network.getothermembershipdetails.GetOtherMemberShipDetailsData
import com.belsalio.app.models.profile.network.calculateloyalty.CalculateLayaltyData
import com.belsalio.app.models.profile.network.layalty.GetLinkedLayaltyData
import com.belsalio.app.ui.home.HomeActivity
import com.belsalio.app.ui.home.fragments.profile.fragments.adapters.LinWithOtherLoyaltyAdapter
import com.belsalio.app.ui.home.fragments.profile.fragments.adapters.itemClickListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.bsd_case_two_suceess.*
import kotlinx.android.synthetic.main.fragment_link_with_other_loyalty.view.*
import java.util.concurrent.TimeUnit

class LinkWithOtherLoyaltyFragment : Fragment() {

    /**
     * The adapter gets this same list object, so rows appear only when items are appended here and
     * notifyDataSetChanged runs. Positions reported by item clicks index straight into it.
     */
    private val list = arrayListOf<GetLinkedLayaltyData>()

    /**
     * Assigned in onCreateView before initViews, listeners and getLinkedLoyalty run, and all three
     * read views through it.
     */
    lateinit var rootView: View

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_link_with_other_loyalty, container, false)
        // The adapter is set before the first request starts, so the success handler in
        // getLinkedLoyalty finds a non-null adapter when it calls notifyDataSetChanged.
        initViews()
        listeners()
        getLinkedLoyalty()
        return rootView
    }

    private fun listeners() {
        // throttleFirst passes the first click and drops any further clicks for the next two
        // seconds, so a quick double tap triggers only one back press.
        RxView.clicks(rootView.iv_back)
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                requireActivity().onBackPressed()
            }
    }

    private fun initViews() {
        rootView.rv_redeem.adapter =
            LinWithOtherLoyaltyAdapter(requireContext(),
                list,
                object : itemClickListener {
                    override fun onItemClicked(position: Int) {
                        // The clicked row's item starts the chain: calculateLayalty, then
                        // getOtherMemberShipDetails, then caseTwoBottomSheet.
                        calculateLayalty(list[position])
                    }

                })
    }

    /**
     * Builds and shows the confirmation sheet from the calculation result, the other-membership
     * records and the tapped linked programme. The membership number comes from the first record
     * only. The transfer button is enabled only when at least one record exists; otherwise a toast
     * is shown. The click listener is attached in both cases.
     */
    @SuppressLint("SetTextI18n")
    fun caseTwoBottomSheet(
        loyaltyData: CalculateLayaltyData,
        data: ArrayList<GetOtherMemberShipDetailsData>,
        getLinkedLayaltyData: GetLinkedLayaltyData
    ) {

        val mBottomSheetDialog = BottomSheetDialog(
            requireActivity()
        )

        val sheetBehavior: BottomSheetBehavior<*> = mBottomSheetDialog.behavior
        // Opens the sheet fully expanded instead of at its peek height.
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)

        // getIdentifier looks the drawable up by name at runtime and returns 0 when no resource
        // has that name.
        val imgID: Int = resources
            .getIdentifier("bg_loyalty_transfer", "drawable", requireActivity().packageName)

        mBottomSheetDialog.setContentView(R.layout.bsd_redeem_case_two)

        val tv_header = mBottomSheetDialog.findViewById<BoldTextView>(R.id.tv_header)
        // For example, milesToRedeem 500 and otherMembershipName X give "<transfer> 500 ( X )
        // <transfer>", with the transfer string at both ends.
        tv_header!!.text =
            "${getString(R.string.transfer)} ${loyaltyData.milesToRedeem} " +
                    "( ${loyaltyData.otherMembershipName} ) ${getString(R.string.transfer)}"

        mBottomSheetDialog.findViewById<AppCompatImageView>(R.id.iv_redeem_image)!!.setGlide(
            imgID,
            1
        )

        mBottomSheetDialog.findViewById<RelativeLayout>(R.id.cont_equal)!!.visible()

        if (data.size > 0) {
            mBottomSheetDialog.findViewById<RegularTextView>(R.id.tv_membershipnumber)!!.text =
                "${data[0].othermembershipMemberID}"

            mBottomSheetDialog.findViewById<RelativeLayout>(R.id.cont_transfer)!!.isEnabled =
                true
        } else {
            mBottomSheetDialog.findViewById<RelativeLayout>(R.id.cont_transfer)!!.isEnabled =
                false

            (activity as BaseActivity).toast(getString(R.string.other_membership_not_available))
        }

        mBottomSheetDialog.findViewById<RegularTextView>(R.id.tv_milestoredeem)!!.text =
            "${loyaltyData.milesToRedeem}"

        mBottomSheetDialog.findViewById<RegularTextView>(R.id.tv_milesequal)!!.text =
            "${loyaltyData.milesEqualToRedeem}"

        mBottomSheetDialog.findViewById<RelativeLayout>(R.id.cont_transfer)!!
            .setOnClickListener {

                val rb_tnc = mBottomSheetDialog.findViewById<RadioButton>(R.id.rb_tnc)
                val radioBtnIsChecked: Boolean = rb_tnc!!.isChecked
                // The request starts only when the terms radio button is checked. The sheet is
                // dismissed right after the request is started, so the request's subscriber alone
                // handles the result and the completion sheet.
                if (radioBtnIsChecked) {
                    requestLoyaltyTransfer(
                        getLinkedLayaltyData,
                        loyaltyData, data
                    )
                    mBottomSheetDialog.dismiss()
                } else {
                    (activity as BaseActivity).toast(getString(R.string.please_accept_terms_and_conditions))
                }
            }

        mBottomSheetDialog.show()
    }


    /**
     * Sends the member ID, the linked programme's id, code and name, and both mile values as
     * strings. A true status opens the completion sheet; a false status shows the server's message
     * as a toast. The progress bar is hidden after either outcome.
     */
    fun requestLoyaltyTransfer(getLinkedLayaltyData: GetLinkedLayaltyData,
                               loyaltyData: CalculateLayaltyData,
                               membershipDetails:ArrayList<GetOtherMemberShipDetailsData>) {
        val headers: MutableMap<String, String> = HashMap()

        headers.put(
            "Authorization",
            "${(activity as BaseActivity).user.tokenType} ${(activity as BaseActivity).user.accessToken}"
        )
        headers.put("Accept-Language",
            (activity as BaseActivity).getLocalePref().toUpperCase())
        (activity as BaseActivity).pBar(1)
        (getActivity() as BaseActivity).disposable =
            (getActivity() as BaseActivity).retroClient!!.redeemLoyalty(headers,
                (activity as BaseActivity).user.memberID.toString(),
                getLinkedLayaltyData.linkedLoyaltiId,
                getLinkedLayaltyData.linkedLoyaltiCode,
                getLinkedLayaltyData.linkedLoyaltiName,
                loyaltyData.milesToRedeem.toString(),
                loyaltyData.milesEqualToRedeem.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { model ->
                        if (model.status) {
                            // This is the only success path of the transfer flow; it runs only
                            // when the server reports a true status.
                            showCaseTwoCompleteBottomSheet()
                        } else {
                            (activity as? BaseActivity)?.toast(model.message)
                        }

                        (activity as? BaseActivity)?.pBar(0)
                    },
                    { e ->
                        (activity as? BaseActivity)?.pBar(0)
                        // Every request shows the progress bar before subscribing and hides it in
                        // both the success and error paths. The safe casts skip hiding and the
                        // error if the fragment has already detached.
                        Log.e("error",e.toString())
                        (activity as? BaseActivity)?.mOnError(e)
                    }
                )
    }

    /**
     * Its layout is read through the bsd_case_two_suceess synthetic import, which lets cont_back
     * be looked up on the dialog.
     */
    private fun showCaseTwoCompleteBottomSheet() {
        val mBottomSheetDialog = BottomSheetDialog(requireActivity())
        mBottomSheetDialog.setContentView(R.layout.bsd_case_two_suceess)
        mBottomSheetDialog.cont_back.setOnClickListener {
            mBottomSheetDialog.dismiss()
            // Closing the completion sheet also pops this fragment through the activity's back
            // handling, returning the user to the previous screen.
            requireActivity().onBackPressed()
        }
        mBottomSheetDialog.show()
    }

    /**
     * Runs once per onCreateView. Unlike the other requests, its success handler does not check
     * model.status and appends model.data directly to the list the adapter shows.
     */
    private fun getLinkedLoyalty() {
        val headers: MutableMap<String, String> = HashMap()

        headers["Authorization"] =
            "${(activity as BaseActivity).user.tokenType} ${(activity as BaseActivity).user.accessToken}"
        headers["Accept-Language"] = (activity as BaseActivity).getLocalePref().toUpperCase()

        (activity as BaseActivity).pBar(1)
        (getActivity() as BaseActivity).disposable =
            (getActivity() as BaseActivity).retroClient!!.getLinkedLayalty(
                headers
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { model ->
                        list.addAll(model.data)
                        // The list is changed in place, so the adapter must be told to rebind;
                        // without this call the new rows stay invisible.
                        rootView.rv_redeem.adapter!!.notifyDataSetChanged()
                        (activity as? BaseActivity)?.pBar(0)
                    },
                    { e ->
                        (activity as? BaseActivity)?.pBar(0)
                        Log.e("error",e.toString())
                        (activity as? BaseActivity)?.mOnError(e)
                    }
                )
    }

    /**
     * Asks the server how many miles the tapped programme can transfer. Only the first element of
     * model.data moves on. When the status is false, the handler hides the progress bar and shows
     * no message.
     */
    private fun calculateLayalty(getLinkedLayaltyData: GetLinkedLayaltyData) {
        val headers: MutableMap<String, String> = HashMap()

        headers.put(
            "Authorization",
            "${(activity as BaseActivity).user.tokenType} ${(activity as BaseActivity).user.accessToken}"
        )
        headers.put("Accept-Language",
            (activity as BaseActivity).getLocalePref().toUpperCase())
        (activity as BaseActivity).pBar(1)
        (getActivity() as BaseActivity).disposable =
            (getActivity() as BaseActivity).retroClient!!.calculateLoyalty(
                headers,
                (activity as BaseActivity).user.memberID.toString(),
                getLinkedLayaltyData.linkedLoyaltiId,
                getLinkedLayaltyData.linkedLoyaltiCode,
                getLinkedLayaltyData.linkedLoyaltiName
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { model ->
                        if (model.status) {
                            getOtherMemberShipDetails(model.data[0], getLinkedLayaltyData)
                        }
                        (activity as? BaseActivity)?.pBar(0)
                    },
                    { e ->
                        (activity as? BaseActivity)?.pBar(0)
                        Log.e("error",e.toString())
                        (activity as? BaseActivity)?.mOnError(e)
                    }
                )
    }

    /**
     * The second step of the chain. It looks up the member's record in the other programme, using
     * linkedLoyaltiCode from the calculation result rather than from the tapped row. Both objects
     * are then handed on to the sheet.
     */
    private fun getOtherMemberShipDetails(
        item: CalculateLayaltyData,
        getLinkedLayaltyData: GetLinkedLayaltyData
    ) {
        val headers: MutableMap<String, String> = HashMap()

        // Needs the host to be a HomeActivity whose view model has already loaded the profile
        // details; the !! throws if they are still null.
        val membershipNumber = (activity as HomeActivity).homeViewModel.profileDetails.value!!.memberId

        headers.put(
            "Authorization",
            "${(activity as BaseActivity).user.tokenType} ${(activity as BaseActivity).user.accessToken}"
        )
        headers.put("Accept-Language",
            (activity as BaseActivity).getLocalePref().toUpperCase())

        (activity as BaseActivity).pBar(1)
        (getActivity() as BaseActivity).disposable =
            (getActivity() as BaseActivity).retroClient!!.getOtherMembershipDetails(
                headers, membershipNumber,
                item.linkedLoyaltiCode
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { model ->
                        if (model.status) {
                            // Reached only when both the calculation and the membership lookup
                            // report a true status. model.data may be empty; caseTwoBottomSheet
                            // handles that by disabling the transfer button.
                            caseTwoBottomSheet(item, model.data, getLinkedLayaltyData)
                        } else {
                            (activity as? BaseActivity)?.toast(model.message)
                        }
                        (activity as? BaseActivity)?.pBar(0)
                    },
                    { e ->
                        (activity as? BaseActivity)?.pBar(0)
                        Log.e("error",e.toString())
                        (activity as? BaseActivity)?.mOnError(e)
                    }
                )
    }
}
