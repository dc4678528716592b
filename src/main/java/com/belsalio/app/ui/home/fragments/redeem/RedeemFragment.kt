/*
 * Shows the member's redeem partners in a list and sends a tapped partner into one of three flows.
 * onCreateView binds the adapter to redeemList, and getRedeemList then fills that list from the
 * backend and refreshes it. A tap either opens the partner's external link, or pushes
 * SelectStoreFragment after putting the partner into the home view model, or starts a miles
 * transfer. For a transfer, getOtherMemberShipDetails loads the partner membership number into
 * otherMembershipcode before the confirmation sheet is shown, and requestMilesTransfer sends that
 * number. When no number is on file, another sheet leads to PreferredProgramFragment, with the
 * partner code kept in Singleton.fromRedeem.
 */
package com.belsalio.app.ui.home.fragments.redeem

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.R
import com.belsalio.app.base.BaseActivity
import com.belsalio.app.custom.textview.BoldTextView
import com.belsalio.app.custom.textview.RegularTextView
import com.belsalio.app.extensions.setGlide
import com.belsalio.app.models.home.network.generic.GenericResponseModel
import com.belsalio.app.models.home.network.getothermembershipdetails.GetOtherMemberShipDetailsModel
import com.belsalio.app.models.home.network.redeem.getredeempartnerlist.GetRedeemPartnerList
import com.belsalio.app.models.home.network.redeem.getredeempartnerlist.GetRedeemPartnerModel
import com.belsalio.app.models.home.network.suppliers.GetSuppliersData
import com.belsalio.app.singleton.Singleton
import com.belsalio.app.ui.home.HomeActivity
import com.belsalio.app.ui.home.fragments.profile.fragments.PreferredProgramFragment
import com.belsalio.app.ui.home.fragments.redeem.adapter.HomeRedeemAdapter
import com.belsalio.app.ui.home.fragments.redeem.adapter.OnItemClickListener
import com.belsalio.app.ui.home.fragments.redeem.fragments.SelectStoreFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import java.util.concurrent.TimeUnit

class RedeemFragment : Fragment(), OnItemClickListener {
    lateinit var rootView: View
    /**
     * getRedeemList fills this list in place with clear and addAll. onItemClicked and
     * caseTwoBottomSheet index it by the adapter position they receive.
     */
    private var redeemList: ArrayList<GetRedeemPartnerList> = ArrayList()
    var list: ArrayList<GetSuppliersData> = ArrayList()
    /**
     * Reset to empty at the start of each partner lookup and set only when the server returns a
     * non-blank card. It is shown in the transfer sheet and sent by requestMilesTransfer.
     */
    var otherMembershipcode: String = ""

    /**
     * initViews runs before getRedeemList, so the adapter is already attached when the response
     * calls notifyDataSetChanged on it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_redeem, container, false)
        initViews()
        getRedeemList()
        return rootView
    }

    private fun initViews() {
        rootView.findViewById<RecyclerView>(R.id.rv_redeem).adapter =
            HomeRedeemAdapter(requireContext(), redeemList, this)
        // throttleFirst lets only the first back tap in any two-second window through, so a double
        // tap does not go back twice.
        RxView.clicks(rootView.findViewById(R.id.iv_back))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                requireActivity().onBackPressed()
            }

    }

    private fun getRedeemList() {
        val map = HashMap<String, String>()
        // The header value is the token type, a space, then the access token, for example "Bearer"
        // followed by the token.
        map["Authorization"] = (activity as BaseActivity).user.tokenType + " " +
                (activity as BaseActivity).user.accessToken
        // The stored locale is upper-cased with the default locale, so "en" becomes "EN".
        map["Accept-Language"] = (activity as BaseActivity).getLocalePref().uppercase(Locale.getDefault())
        (activity as BaseActivity).pBar(1)
        (activity as BaseActivity).disposable = ((activity as BaseActivity).retroClient!!.getRedeemPartnerList(map, (activity as BaseActivity).user.memberID.toString(),"AED").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ model: GetRedeemPartnerModel ->
                    (activity as BaseActivity?)?.pBar(0)
                    // The call is subscribed on the io scheduler and observed on the main thread,
                    // so the list and adapter are changed on the UI thread. It passes the member
                    // ID and the fixed currency code "AED". When status is false, the server
                    // message is toasted and the list keeps its previous items.
                    if (model.status) {
                        redeemList.clear()
                        redeemList.addAll(model.data)
                        rootView.findViewById<RecyclerView>(R.id.rv_redeem).adapter!!.notifyDataSetChanged()

                    } else {
                        (activity as BaseActivity).toast(model.message)
                    }
                    Log.d("API", "api/memberprofile/setCurrentLanguage" + model.message)
                }) { e: Throwable ->
                    (activity as? BaseActivity)?.pBar(0)
                    (activity as BaseActivity?)?.mOnError(e)
                    Log.e("error", e.toString())
                })
    }

    /**
     * Branches are checked in order. If the external-link flag is set, the link is opened.
     * Otherwise type "AM" or "MN" starts the transfer sheet, and type "AV" goes to store
     * selection. Any other type does nothing.
     */
    override fun onItemClicked(position: Int) {
        val model = redeemList[position]
        if (model.cardlocationCodeIsExternalLink) {
            val externalLink = model.cardlocationCodeExternalLink
            val isExternalLink = model.cardlocationCodeIsExternalLink
            // An empty or null link makes the tap do nothing.
            if (!TextUtils.isEmpty(externalLink)) {
                Log.e(" cardlocationCodeIsExternalLink ", "" + externalLink)
                if (isExternalLink) {
                    activity.let {
                        (it as HomeActivity).open_ACTION_VIEW("", externalLink)
                    }
                } else {
                    activity.let {
                        (it as HomeActivity).open_web_view("", externalLink)
                    }
                }
            }
        } else if (!model.cardlocationCodeIsExternalLink && (model.membershipRedeemType == "AM" || model.membershipRedeemType == "MN")) {
            caseTwoBottomSheet(position)
        } else if (!model.cardlocationCodeIsExternalLink && model.membershipRedeemType == "AV") {
            // The partner is stored in the shared view model before the store screen is pushed, so
            // it is available while that screen is on the stack.
            val selectStoreFragment = SelectStoreFragment()
            (activity as HomeActivity).homeViewModel.getRedeemPartner.value = model
            (requireActivity() as HomeActivity).fragNavController.pushFragment(selectStoreFragment)
        }
    }

    /**
     * Builds the transfer confirmation sheet but does not show it; the lookup callback decides
     * whether to show it. That callback runs on the main thread after this method returns, so its
     * findViewById calls see the layout set below.
     */
    fun caseTwoBottomSheet(position: Int) {
        val partner = redeemList[position]
        val bsd = BottomSheetDialog(requireActivity())
        val bottomSheetBehavior = bsd.behavior
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        // The sheet is shown once the partner membership number has been loaded
        getOtherMemberShipDetails(partner, bsd)
        bsd.setContentView(R.layout.bsd_redeem_case_two)
        // Built from the transfer string, the transfer value, the "milesto" string and the partner
        // name, joined by single spaces.
        bsd.findViewById<BoldTextView>(R.id.tv_header)!!.text =
            (activity as BaseActivity).resources.getString(R.string.transfer) + " " + (partner.membershipTransferValue) + " " + getString(
                R.string.milesto
            ) + " " + partner.membershipParnterName
        val ivRedeemImage = bsd.findViewById<AppCompatImageView>(R.id.iv_redeem_image)
        ivRedeemImage!!.setGlide(partner.cardlocationLargeimage, 1)
        // The lookup above has just reset the code to empty, so this field starts blank until the
        // response fills it in.
        bsd.findViewById<RegularTextView>(R.id.tv_membershipnumber)!!.text = otherMembershipcode
        bsd.findViewById<RegularTextView>(R.id.tv_milestoredeem)!!.text =
            partner.membershipTotalMiles
        // Transfer stays disabled until the lookup finds a membership number and enables it.
        bsd.findViewById<RelativeLayout>(R.id.cont_transfer)!!.isEnabled = false
        bsd.findViewById<RelativeLayout>(R.id.cont_transfer)!!.setOnClickListener {
            // The terms radio button must be checked. The sheet closes as soon as the request
            // starts, and the outcome appears in a separate sheet or toast.
            if (bsd.findViewById<RadioButton>(R.id.rb_tnc)!!.isChecked) {
                requestMilesTransfer(partner)
                bsd.dismiss()
            } else {
                (activity as BaseActivity).toast(getString(R.string.please_accept_terms_and_conditions))
            }
        }

    }

    /**
     * Sends the member ID, the combined total miles from the loaded profile, the partner name, the
     * conversion code, the partner membership number and the partner's total miles. The profile
     * must already be in homeViewModel, or the !! throws.
     */
    private fun requestMilesTransfer(model: GetRedeemPartnerList) {
        val map = HashMap<String, String>()
        map["Authorization"] = (activity as BaseActivity).user.tokenType + " " +
                (activity as BaseActivity).user.accessToken
        map["Accept-Language"] = (activity as BaseActivity).getLocalePref().uppercase(Locale.getDefault())
        (activity as BaseActivity).pBar(1)
        (activity as BaseActivity).disposable = ((activity as BaseActivity).retroClient!!.requestMilesTransfer(
            map,
            (activity as BaseActivity).user.memberID.toString(),
            (activity as HomeActivity).homeViewModel.profileDetails.value!!.combinedTotalMiles,
            model.membershipParnterName,
            model.membershipConversationCode,
            otherMembershipcode,
            model.membershipTotalMiles
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ model: GenericResponseModel ->
                    (activity as? BaseActivity)?.pBar(0)
                    // Success opens the completion sheet; a false status only toasts the server
                    // message, and no sheet reopens.
                    if (model.status) {
                        showCaseTwoCompleteBottomSheet()
                    } else {
                        (activity as BaseActivity).toast(model.message)
                    }
                    Log.d("API", "api/memberprofile/setCurrentLanguage" + model.message)
                }){ e: Throwable ->
                    (activity as? BaseActivity)?.pBar(0)
                    (activity as BaseActivity).mOnError(e)
                    Log.e("error", e.toString())
                }
        )
    }

    /**
     * Confirms a finished transfer. Its back button closes the sheet and then calls onBackPressed,
     * which leaves this screen.
     */
    private fun showCaseTwoCompleteBottomSheet() {
        val bsd = BottomSheetDialog(requireActivity())
        val bottomSheetBehavior = bsd.behavior
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        bsd.setContentView(R.layout.bsd_case_two_suceess)
        bsd.findViewById<RelativeLayout>(R.id.cont_back)!!.setOnClickListener {
            bsd.dismiss()
            requireActivity().onBackPressed()
        }
        bsd.show()
    }

    /**
     * Looks up the member's card for the partner programme, identified by the partner's conversion
     * code. Only a non-blank card leads to the confirmation sheet; a missing or blank card opens
     * the update sheet instead.
     */
    private fun getOtherMemberShipDetails(item: GetRedeemPartnerList, bsd: BottomSheetDialog) {
        (activity as BaseActivity).pBar(1)
        // Clearing first keeps a number found for an earlier partner out of this partner's sheet
        // and transfer request.
        otherMembershipcode = ""
        val map = HashMap<String, String>()
        map["Authorization"] = (activity as BaseActivity).user.tokenType + " " +
                (activity as BaseActivity).user.accessToken
        map["Accept-Language"] = (activity as BaseActivity).getLocalePref().uppercase(Locale.getDefault())
        (activity as BaseActivity).pBar(1)
        (activity as BaseActivity).disposable = ((activity as BaseActivity).retroClient!!.getOtherMembershipDetails(
            map,
            (activity as HomeActivity).homeViewModel.profileDetails.value!!.memberId,
            item.membershipConversationCode
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ model: GetOtherMemberShipDetailsModel ->
                    if (model.status) {
                        // No records returned means the member has no card for this programme, so
                        // the update sheet is opened instead.
                        if (model.data.size > 0) {
                            if (model.data != null) {
                                // Only the first record is used. isNullOrBlank rejects both null
                                // and whitespace-only card numbers.
                                if (model.data.get(0).othermembershipCard != null && !model.data.get(0).othermembershipCard.isNullOrBlank()) {
                                    otherMembershipcode = model.data.get(0).othermembershipCard!!
                                    bsd.findViewById<RegularTextView>(R.id.tv_membershipnumber)!!.text = otherMembershipcode
                                    bsd.findViewById<RelativeLayout>(R.id.cont_transfer)!!.isEnabled = true
                                    // Only this path shows the confirmation sheet, after its
                                    // number field is filled and transfer is enabled.
                                    bsd.show()
                                } else {
                                    updateAirlineMembershipNumber(item)
                                }
                            } else {
                                updateAirlineMembershipNumber(item)
                            }
                        } else {
                            updateAirlineMembershipNumber(item)
                        }
                    } else {
                        (activity as BaseActivity).toast(model.message)
                    }
                    (activity as? BaseActivity)?.pBar(0)
                }) { e: Throwable ->
                    (activity as? BaseActivity)?.pBar(0)
                    Log.e("error", e.toString())
                    (activity as BaseActivity).mOnError(e)
                })
    }

    /**
     * Shown at once, unlike the confirmation sheet. Tapping the update control saves the partner's
     * conversion code in Singleton.fromRedeem before pushing PreferredProgramFragment, and the
     * sheet is dismissed first.
     */
    fun updateAirlineMembershipNumber(model: GetRedeemPartnerList){
        val bsd = BottomSheetDialog(requireActivity())
        bsd.setContentView(R.layout.bsd_update_airline)
        bsd.show()
        bsd.findViewById<RelativeLayout>(R.id.cont_airline_update)!!.setOnClickListener {
            bsd.dismiss()
            Singleton.fromRedeem = model.membershipConversationCode
            val preferredProgramFragment= PreferredProgramFragment()
            (activity as HomeActivity).fragNavController.pushFragment(preferredProgramFragment)
        }
    }
}
