/*
 * Shows one redeem brand chosen earlier, loads its details, takes an amount, asks the server to
 * price the redemption in miles, and then submits it after the user accepts the terms. On
 * creation, init reads the brand from HomeActivity's homeViewModel and calls getRedeemBrandByCode.
 * A successful load stores redeemBrandByCodeData and populateData builds either a free-entry field
 * or a spinner of fixed amounts. Next runs calculateGiftDiscount, whose result opens
 * caseThreeBottomSheet; its transfer button calls generateGiftDiscount, and success opens
 * caseThreeSuccessBottomSheet. The later steps all read redeemBrandByCodeData, so none can send a
 * request before the first load succeeds, and each request replaces the host activity's disposable
 * field.
 */
package com.belsalio.app.ui.home.fragments.redeem.fragments

import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.Fragment
import com.belsalio.app.R
import com.belsalio.app.base.BaseActivity
import com.belsalio.app.custom.textview.BoldTextView
import com.belsalio.app.custom.textview.RegularTextView
import com.belsalio.app.extensions.gone
import com.belsalio.app.extensions.setGlide
import com.belsalio.app.extensions.visible
import com.belsalio.app.models.home.network.generic.GenericResponseModel
import com.belsalio.app.models.home.network.redeem.calculategiftdiscount.CalculateGiftDiscountData
import com.belsalio.app.models.home.network.redeem.calculategiftdiscount.CalculateGiftDiscountModel
import com.belsalio.app.models.home.network.redeem.getredeembrandbycode.GetRedeemBrandByCodeData
import com.belsalio.app.models.home.network.redeem.getredeembrandbycode.GetRedeemBrandByCodeModel
import com.belsalio.app.models.home.network.redeem.getredeembrands.GetRedeemBrandsData
import com.belsalio.app.ui.home.HomeActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

class SelectedStoreFragment : Fragment() {

    /**
     * Assigned in onCreateView before init and listeners run, which both look up views through it.
     */
    private lateinit var rootView: View
    /**
     * Filled in init from the view model's selectedBrand; the !! there means a brand must already
     * be chosen when this fragment is created.
     */
    lateinit var selectedBrand: GetRedeemBrandsData
    /**
     * Stays null until getRedeemBrandByCode succeeds; it then holds the first element of the
     * response's data list.
     */
    var redeemBrandByCodeData: GetRedeemBrandByCodeData? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_selected_store, container, false)
        // init must follow inflation because it looks up views in rootView and starts the details
        // request.
        init()
        listeners()
        return rootView
    }

    private fun listeners() {
        // throttleFirst lets only the first click in each two-second window through, so a double
        // tap on Next sends one calculate request rather than two.
        RxView.clicks(rootView.findViewById(R.id.iv_back)).throttleFirst(2, TimeUnit.SECONDS)
            .subscribe { requireActivity().onBackPressed() }

        RxView.clicks(rootView.findViewById(R.id.cont_next)).throttleFirst(2, TimeUnit.SECONDS)
            .subscribe { calculateGiftDiscount() }
    }

    private fun init() {
        // The cast means the fragment only works when hosted by HomeActivity; any other host
        // throws ClassCastException here.
        val mActivity = activity as HomeActivity
        selectedBrand = mActivity.homeViewModel.selectedBrand.value!!
        rootView.findViewById<AppCompatImageView>(R.id.iv_brand).setGlide(selectedBrand.redeemBrandImage, 1)
        rootView.findViewById<RegularTextView>(R.id.tv_name).text =
            selectedBrand.redeemBrandName
        getRedeemBrandByCode(
            selectedBrand.redeemBrandCode,
            selectedBrand.redeemBrandId
        )
    }

    /**
     * Called only from the success branch of getRedeemBrandByCode, right after
     * redeemBrandByCodeData is assigned, so every !! below finds a value.
     */
    private fun populateData() {
        rootView.findViewById<RegularTextView>(R.id.tv_cash).text =
            redeemBrandByCodeData!!.redeemBrandMemberCash.toString()
        rootView.findViewById<RegularTextView>(R.id.tv_cash_currency).text =
            redeemBrandByCodeData!!.redeemBrandCurrency.toString()

        rootView.findViewById<RegularTextView>(R.id.tv_valid).text =
            redeemBrandByCodeData!!.redeemBrandDetailValidiaty
        rootView.findViewById<RegularTextView>(R.id.tv_type).text =
            redeemBrandByCodeData!!.redeemBrandDetailType

        // The flag picks the input mode: free entry with a range hint, or a spinner of fixed
        // amounts. With min 10 and max 500 the hint reads min title, 10, max title, 500.
        if (!redeemBrandByCodeData!!.redeemBrandDemonIsArray) {
            rootView.findViewById<AppCompatSpinner>(R.id.s_search_array).gone()
            rootView.findViewById<EditText>(R.id.et_search).visible()
            rootView.findViewById<RegularTextView>(R.id.tv_min_max).text =
                "${getString(R.string.min_title)}: ${redeemBrandByCodeData!!.redeemBrandDemonMin}, ${
                    getString(
                        R.string.max_title
                    )
                }: ${redeemBrandByCodeData!!.redeemBrandDemonMax}"
        } else {
            rootView.findViewById<AppCompatSpinner>(R.id.s_search_array).visible()
            rootView.findViewById<EditText>(R.id.et_search).gone()
            val arr = redeemBrandByCodeData!!.redeemBrandDemonArraylist
            val dataAdapter = ArrayAdapter(
                requireContext(),
                android.R.layout.simple_spinner_item, arr
            )
            // Rows in the open list use the dropdown layout, and the closed spinner uses
            // simple_spinner_item.
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            rootView.findViewById<AppCompatSpinner>(R.id.s_search_array).adapter = dataAdapter
            // Preselecting the first value gives calculateGiftDiscount a selectedItem to read
            // without the user touching the spinner.
            rootView.findViewById<AppCompatSpinner>(R.id.s_search_array)
                .setSelection(0)
        }
    }

    private fun getRedeemBrandByCode(redeemBrandCode: String, redeemBrandId: String) {
        // The Authorization header joins tokenType and accessToken with one space, and
        // Accept-Language is the stored locale in upper case, so en becomes EN.
        val headerMap: MutableMap<String, String> = HashMap()
        headerMap["Authorization"] =
            "${(activity as BaseActivity).user.tokenType} ${(activity as BaseActivity).user.accessToken}"
        headerMap["Accept-Language"] = (activity as BaseActivity).getLocalePref().uppercase(Locale.getDefault())
        (activity as BaseActivity).pBar(1)
        (activity as BaseActivity).disposable = (
            (activity as BaseActivity).retroClient!!
                .getRedeemBrandByCode(headerMap, redeemBrandCode, redeemBrandId)
                .subscribeOn(
                    Schedulers.io()
                )
                .observeOn(
                    AndroidSchedulers.mainThread()
                )
                .subscribe({ success: GetRedeemBrandByCodeModel ->
                    (activity as? BaseActivity ?: return@subscribe).pBar(0)
                    // A success that arrives after the fragment loses its activity stops on the
                    // line above, before any view is touched.
                    if (success.status) {
                        // Only the first element of the data list is used.
                        redeemBrandByCodeData = success.data[0]
                        populateData()
                    } else {
                        (activity as BaseActivity).toast(success.message)
                    }
                }) { throwable: Throwable ->
                    (activity as? BaseActivity)?.pBar(0)
                    (activity as? BaseActivity)?.mOnError(throwable)
                    // On failure the progress indicator is cleared and mOnError gets the
                    // throwable; the safe casts skip both if the activity is gone.
                    Log.e("error", throwable.toString())
                }
        )
    }

    /**
     * Works out the amount from whichever input populateData showed, checks it, and posts it with
     * the member and brand fields to calculateGiftDiscount on the server.
     */
    private fun calculateGiftDiscount() {
        val headerMap: MutableMap<String, String> = HashMap()
        headerMap["Authorization"] =
            "${(activity as BaseActivity).user.tokenType} ${(activity as BaseActivity).user.accessToken}"
        headerMap["Accept-Language"] = (activity as BaseActivity).getLocalePref().uppercase(Locale.getDefault())
        val memberID = (activity as BaseActivity).user.memberID
        // Next does nothing until the brand's details have loaded.
        val redeemBrandAmount = if (redeemBrandByCodeData?.redeemBrandDemonIsArray ?: return) {
            // An empty fixed-amount list yields an empty amount, which the check below turns into
            // a silent return with no request.
            if (redeemBrandByCodeData!!.redeemBrandDemonArraylist.size <= 0) {
                ""
            } else {
                rootView.findViewById<AppCompatSpinner>(R.id.s_search_array).selectedItem.toString()
                    .trim()
            }
        } else {
            // Free-entry mode: the typed text is trimmed before it is checked.
            val brandAmount =
                rootView.findViewById<EditText>(R.id.et_search).text.toString().trim()
            if (TextUtils.isEmpty(brandAmount)) {
                (activity as BaseActivity?)!!.toast(getString(R.string.please_enter_amount))
                return
            }

            val amount = brandAmount.toIntOrNull()
            // Both bounds are inclusive. With min 10 and max 500, the amounts 10 and 500 pass and
            // 501 is rejected, as is an amount too large to be a number.
            if (amount != null && amount >= redeemBrandByCodeData!!.redeemBrandDemonMin.toInt() && amount <= redeemBrandByCodeData!!.redeemBrandDemonMax.toInt()) {
                // The trimmed text is sent as typed, not the parsed number, so 010 goes out as
                // 010.
                brandAmount
            } else {
                (activity as BaseActivity?)!!.toast(getString(R.string.please_enter_amount))
                return
            }
        }
        // Only the spinner branch can leave an empty amount here; the free-entry branch has
        // already returned on empty input.
        if (TextUtils.isEmpty(redeemBrandAmount)) {
            return
        }

        (activity as BaseActivity).pBar(1)
        (activity as BaseActivity).disposable = (
            (activity as BaseActivity).retroClient!!
                .calculateGiftDiscount(
                    headerMap, memberID!!, redeemBrandByCodeData!!.redeemBrandCurrency,
                    redeemBrandByCodeData!!.redeemBrandCode, redeemBrandByCodeData!!.redeemBrandCountryCode,
                    Redeem_Amount = redeemBrandAmount
                )
                .subscribeOn(
                    Schedulers.io()
                )
                .observeOn(
                    AndroidSchedulers.mainThread()
                )
                .subscribe({ success: CalculateGiftDiscountModel ->
                    (activity as? BaseActivity ?: return@subscribe).pBar(0)
                    if (success.status) {
                        // The first calculation result fills the confirmation sheet and is later
                        // passed on to generateGiftDiscount.
                        caseThreeBottomSheet(success.data[0])
                    } else {
                        (activity as BaseActivity).toast(success.message)
                    }
                }) { throwable: Throwable ->
                    (activity as? BaseActivity)?.pBar(0)
                    (activity as? BaseActivity)?.mOnError(throwable)
                    Log.e("error", throwable.toString())
                }
        )
    }

    fun caseThreeBottomSheet(item: CalculateGiftDiscountData) {
        // The sheet is set to expanded before its content is set, so it opens at full height.
        val dialog = BottomSheetDialog(requireActivity())
        val behavior: BottomSheetBehavior<*> = dialog.behavior
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        dialog.setContentView(R.layout.bsd_redeem_case_three)
        // Each !! means the layout must contain that view id, or the sheet throws when built.
        dialog.findViewById<BoldTextView>(R.id.tv_header)!!.text = item.redeemHeader
        dialog.findViewById<RegularTextView>(R.id.tv_amount)!!.text = item.redeemAmount
        dialog.findViewById<RegularTextView>(R.id.tv_availablemiles)!!.text = item.redeemTotalMiles
        dialog.findViewById<RegularTextView>(R.id.tv_redeemmiles)!!.text = item.redeemUseMiles
        // The transfer goes ahead only when the terms radio button is checked. Dismissing the
        // sheet after the call does not cancel the request, whose result still arrives in
        // generateGiftDiscount.
        dialog.findViewById<RelativeLayout>(R.id.cont_transfer)!!.setOnClickListener {
            if (dialog.findViewById<RadioButton>(R.id.rb_tnc)!!.isChecked) {
                generateGiftDiscount(item)
                dialog.dismiss()
            } else {
                (activity as BaseActivity).toast(getString(R.string.please_accept_terms_and_conditions))
            }
        }
        dialog.show()
    }

    /**
     * Reads the amount from the screen again and repeats the range check before sending. The
     * request carries the approved amount and miles from the calculation result, plus the member,
     * currency, brand code and country code.
     */
    fun generateGiftDiscount(item: CalculateGiftDiscountData) {
        val headerMap: MutableMap<String, String> = HashMap()
        headerMap["Authorization"] =
            "${(activity as BaseActivity).user.tokenType} ${(activity as BaseActivity).user.accessToken}"
        headerMap["Accept-Language"] = (activity as BaseActivity).getLocalePref().uppercase(Locale.getDefault())
        val memberID = (activity as BaseActivity).user.memberID
        val redeemBrandAmount = if (redeemBrandByCodeData!!.redeemBrandDemonIsArray) {
            rootView.findViewById<AppCompatSpinner>(R.id.s_search_array).selectedItem.toString()
        } else {
            val amount = rootView.findViewById<EditText>(R.id.et_search).text.toString().trim().toInt()
            // The same inclusive bounds as calculateGiftDiscount apply, so an entry changed to an
            // out-of-range value after pricing shows a toast and sends nothing.
            if (amount >= redeemBrandByCodeData!!.redeemBrandDemonMin.toInt() && amount <= redeemBrandByCodeData!!.redeemBrandDemonMax.toInt()) {
                // Parsing and formatting again drops leading zeros, so 010 becomes 10.
                rootView.findViewById<EditText>(R.id.et_search).text.toString().trim().toInt().toString()
            } else {
                (activity as BaseActivity?)!!.toast(getString(R.string.please_enter_amount))
                return
            }
        }

        (activity as BaseActivity).pBar(1)
        (activity as BaseActivity).disposable = (
            (activity as BaseActivity).retroClient!!
                .generateGiftDiscount(
                    headerMap, memberID!!, redeemBrandByCodeData!!.redeemBrandCurrency,
                    redeemBrandByCodeData!!.redeemBrandCode, redeemBrandByCodeData!!.redeemBrandCountryCode,
                    Redeem_Approved_Amount = item.redeemApprovedAmount, Redeem_Use_Miles = item.redeemUseMiles
                )
                .subscribeOn(
                    Schedulers.io()
                )
                .observeOn(
                    AndroidSchedulers.mainThread()
                )
                .subscribe({ success: GenericResponseModel ->
                    (activity as? BaseActivity ?: return@subscribe).pBar(0)
                    if (success.status) {
                        // A success response opens the confirmation sheet with a fixed message
                        // from resources, not the server's message.
                        caseThreeSuccessBottomSheet(getString(R.string.twnetyfoursuccess))
                    } else {
                        (activity as BaseActivity).toast(success.message)
                    }
                }) { throwable: Throwable ->
                    (activity as? BaseActivity)?.pBar(0)
                    (activity as? BaseActivity)?.mOnError(throwable)
                    Log.e("error", throwable.toString())
                }
        )
    }

    /**
     * Final confirmation sheet, opened expanded with the given message as its title.
     */
    private fun caseThreeSuccessBottomSheet(message: String) {
        val dialog = BottomSheetDialog(requireActivity())
        val behavior: BottomSheetBehavior<*> = dialog.behavior
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        dialog.setContentView(R.layout.bsd_case_two_suceess)
        dialog.findViewById<BoldTextView>(R.id.tv_title)!!.text = message
        // The back button dismisses the sheet first and then calls popFragments(10) on
        // HomeActivity's fragNavController.
        dialog.findViewById<RelativeLayout>(R.id.cont_back)!!.setOnClickListener {
            dialog.dismiss()
            (activity as HomeActivity?)!!.fragNavController.popFragments(10)

        }
        dialog.show()
    }
}
