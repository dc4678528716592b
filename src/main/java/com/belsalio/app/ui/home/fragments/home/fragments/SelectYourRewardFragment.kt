/*
 * Fetches reward offers for the dining partner held in HomeActivity's view model and for a
 * purchase amount, lists them, and lets the user either pay by card or redeem with a partner PIN.
 * onCreateView reads the amount argument and captures selectedDinning, then wires the clicks;
 * initviews attaches RewardsAdapter to the shared rewardsList and calls getDinning, which refills
 * that list in place. Tapping an offer opens the payment-type sheet (bsdnew). Its card path calls
 * paymentApi and launches CardPaymentActivtiy; its other path opens the PIN sheet (bsd), whose
 * submit goes to one of four post methods. QR scan results come back through onActivityResult into
 * either the amount field or the PIN field.
 */
package com.belsalio.app.ui.home.fragments.home.fragments

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.blikoon.qrcodescanner.QrCodeActivity
import com.belsalio.app.R
import com.belsalio.app.base.BaseActivity
import com.belsalio.app.custom.textview.BoldTextView
import com.belsalio.app.custom.textview.RegularTextView
import com.belsalio.app.extensions.gone
import com.belsalio.app.extensions.setGlide
import com.belsalio.app.extensions.visible
import com.belsalio.app.models.home.network.dinning.getdinning.GetDinningData
import com.belsalio.app.models.home.network.dinning.getpartnerofferwithtransfer.GetPartnerOfferWithTransferData
import com.belsalio.app.singleton.Singleton
import com.belsalio.app.ui.home.CardPaymentActivtiy
import com.belsalio.app.ui.home.HomeActivity
import com.belsalio.app.ui.home.fragments.home.fragments.adapters.OnRewardClickListeners
import com.belsalio.app.ui.home.fragments.home.fragments.adapters.RewardsAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonObject
import com.jakewharton.rxbinding2.view.RxView
import com.mukesh.OtpView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Locale

/**
 * Implements OnRewardClickListeners so RewardsAdapter can report a tapped row position through
 * onRewardClicked; every position is used as an index into rewardsList.
 */
class SelectYourRewardFragment : Fragment(), OnRewardClickListeners {
    private lateinit var rootView: View
    /**
     * The adapter is built over this exact list instance, so getDinning must clear and refill it
     * rather than assign a new list, or the adapter would keep showing the old one.
     */
    private var rewardsList = ArrayList<GetPartnerOfferWithTransferData>()
    /**
     * Holds the most recent PIN sheet. onActivityResult for request 102 writes into its otp_view,
     * so openBottomSheet must have assigned it first; reading it before then throws because it is
     * lateinit.
     */
    lateinit var bsd: BottomSheetDialog
    /**
     * Holds the most recent payment-type sheet; paymentApi receives it and dismisses it only when
     * the payment call succeeds.
     */
    lateinit var bsdnew: BottomSheetDialog
    /**
     * Amount used for the first fetch when the fragment gets no "amount" argument.
     */
    private var str_amount: String = "20"
    /**
     * Assigned once in onCreateView; supplies the partner id, PIN, offer key and discount settings
     * to every request in this fragment.
     */
    private  lateinit var selectedDinning:GetDinningData
    /**
     * Order matters: the layout is inflated first because listeners and initviews look up views in
     * rootView, and initviews starts the first request.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With no arguments at all the default "20" stays; with arguments but no "amount" key,
        // getString's default also gives "20".
        arguments?.let {

            str_amount = it.getString("amount","20")
        }

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_select_your_reward, container, false)
        // This throws if `selectedDinning` is empty or holds another type. It must run before
        // `listeners()` and `initviews()`, because every request reads `selectedDinning`.
        selectedDinning=(activity as HomeActivity).homeViewModel.selectedDinning.value as GetDinningData
        listeners()
        initviews()
        return rootView
    }


    private fun listeners() {
        //region click listeners

        RxView.clicks(rootView.findViewById(R.id.iv_back))
            .subscribe {
                requireActivity().onBackPressed()
            }

        // Opens the QR scanner with request code 101, so the scanned text replaces the amount and
        // reloads the offers.
        RxView.clicks(rootView.findViewById(R.id.cont_qr))
            .subscribe {
                val intent = Intent(activity, QrCodeActivity::class.java)
                startActivityForResult(intent, 101)
            }

        // Either a hardware Enter key event or the IME Done action submits the typed amount.
        // Returning true marks the action as handled; any other action returns false so the editor
        // keeps its default behaviour.
        rootView.findViewById<EditText>(R.id.et_amount).setOnEditorActionListener { _, actionId, event ->
            if ((event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                // Reloads the offers for whatever text the field holds at that moment.
                getDinning(rootView.findViewById<EditText>(R.id.et_amount).text.toString())
                (activity as BaseActivity).closeKeyboard()
                true
            } else
                false
        }

        //endregion
    }


    private fun initviews() {

        // The adapter is set before the first fetch, so the list starts empty and getDinning can
        // later call notifyDataSetChanged on a non-null adapter.
        rootView.findViewById<RecyclerView>(R.id.rv_selectreward).adapter =
            RewardsAdapter(requireActivity(), rewardsList, this)

        // list get data
        getDinning(str_amount)
    }


    /**
     * First of three chained full-screen instruction dialogs. A tap anywhere on the root dismisses
     * it and opens the next; only the third one stores the "1" flag that stops getDinning from
     * starting the chain again.
     */
    private fun open_rewards_select_instruction_dilog() {
        val dilog = Dialog(requireActivity())
        // FEATURE_NO_TITLE must be requested before setContentView, otherwise Android throws when
        // the feature is requested.
        dilog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dilog.setContentView(R.layout.instruction_select_rewards_select)
        val ll_main_lyt: FrameLayout = dilog.findViewById(R.id.ll_main_lyt)
        ll_main_lyt.setOnClickListener {
            dilog.dismiss()
            open_rewards_single_instruction_dilog()
        }
        // The window is stretched to full screen with a transparent background, so the layout is
        // drawn as an overlay on top of the list.
        dilog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dilog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dilog.show()
    }

    /**
     * Second dialog in the chain; a tap on its root opens the third.
     */
    private fun open_rewards_single_instruction_dilog() {
        val dilog = Dialog(requireActivity())
        dilog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dilog.setContentView(R.layout.instruction_select_rewards_single)
        val ll_main_lyt: LinearLayout = dilog.findViewById(R.id.ll_main_lyt)
        val iv_image: AppCompatImageView = dilog.findViewById(R.id.iv_image)
        iv_image.setImageResource(R.mipmap.emirates)
        ll_main_lyt.setOnClickListener {
            dilog.dismiss()
            open_rewards_double_instruction_dilog()
        }
        dilog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dilog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dilog.show()
    }

    /**
     * Last dialog in the chain. It shows the combined miles-and-price container in place of the
     * miles-only one.
     */
    private fun open_rewards_double_instruction_dilog() {
        val dilog = Dialog(requireActivity())
        dilog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dilog.setContentView(R.layout.instruction_select_rewards_double)
        val ll_main_lyt: LinearLayout = dilog.findViewById(R.id.ll_main_lyt)
        val cont_only_miles: LinearLayout = dilog.findViewById(R.id.cont_only_miles)
        val cont_miles_price: LinearLayout = dilog.findViewById(R.id.cont_miles_price)
        val iv_image: AppCompatImageView = dilog.findViewById(R.id.iv_image)
        iv_image.setImageResource(R.mipmap.emirates_combined)
        cont_only_miles.gone()
        cont_miles_price.visible()

        // The first-time flag becomes "1" only when this last dialog is tapped. A dialog closed
        // any other way, such as with back (Dialog is cancelable by default), leaves the flag at
        // "0", so the chain shows again on the next successful load.
        ll_main_lyt.setOnClickListener {
            dilog.dismiss()
            (activity as? BaseActivity)?.setIsFirstTimeRewardSelect("1")
        }
        dilog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dilog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dilog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request codes are 101 (amount scan from `cont_qr`), 102 (PIN scan from the
        // partner-pin sheet) and 2021 (return from card payment). A null `data`, such as a
        // cancelled scan, or a scan without its text ends handling with no change.
        if (requestCode == 101) {
            if (data == null)
                return
            val txt_result =
                data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult") ?: return

            rootView.findViewById<EditText>(R.id.et_amount)
                .setText(txt_result)
            // Reloads the offers with the scanned text just placed in the amount field.
            getDinning(rootView.findViewById<EditText>(R.id.et_amount).text.toString())
            (activity as BaseActivity).closeKeyboard()
        }
        if (requestCode == 102) {
            if (data == null)
                return
            val txt_result =
                data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult") ?: return

            // Targets the field bsd, which is the last PIN sheet opened; the !! throws if that
            // sheet has no otp_view.
            bsd.findViewById<OtpView>(R.id.otp_view)!!.setText(txt_result)
        }
        // The result code is not checked here, so returning from the card screen by any route
        // clears HomeActivity's fragment stack.
        if (requestCode == 2021) {

            (activity as HomeActivity).fragNavController.clearStack()

        }
    }


    /**
     * Builds auth and language headers, shows the progress bar, and requests offers for the
     * amount. On success it replaces rewardsList, animates the list, and may start the instruction
     * chain; on error it hides the progress bar and passes the throwable to mOnError.
     */
    private fun getDinning(amount: String) {
        Log.e("getDinning amount ",amount)
        Log.e("getDinning partnerDetailShowairline ",selectedDinning.partnerDetailShowairline.toString())


        //region api

        val activity = (activity as BaseActivity)
        val headers: MutableMap<String, String> = HashMap()
        // The header value is tokenType, a space, and accessToken; for example "Bearer" and "xyz"
        // give "Bearer xyz".
        headers["Authorization"] =
            activity.getSavedUser().tokenType + " " + activity.getSavedUser().accessToken
        // The stored locale preference is sent upper-cased, so "en" becomes "EN".
        headers["Accept-Language"] = activity.getLocalePref().uppercase(Locale.getDefault())
        // pBar(1) is called before the request, and each callback calls pBar(0) once the request
        // finishes.
        activity.pBar(1)
        // Arguments in order: amount, partner detail id, show-addon and show-discount as strings,
        // the literal "true", offer key, detail discount, and currency. The currency falls back to
        // "aed" when either the profile or its currentcurrency is null. The subscription is stored
        // in the activity's disposable field, replacing any earlier reference there.
        activity.disposable = (
            activity.retroClient!!.getPartnersOfferByTransfer(
                headers,
                amount,
                selectedDinning.partnerDetailId,
                    selectedDinning.partnerDetailShowaddon.toString(),selectedDinning.partnerDetailShowdiscount.toString(),"true",
                    selectedDinning.oFFERKEY,
                    selectedDinning.partnerDetailDiscount, (activity as HomeActivity).homeViewModel.profileDetails.value?.currentcurrency ?: "aed"


            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { model ->
                        rewardsList.clear()
                        // model.data becomes the whole list; an empty result leaves the list empty
                        // and skips the instruction chain below.
                        rewardsList.addAll(model.data)
                        rootView.findViewById<RecyclerView>(R.id.rv_selectreward).adapter!!.notifyDataSetChanged()
                        // runLayoutAnimation notifies the adapter again and replays the item
                        // entrance animation.
                        runLayoutAnimation(rootView.findViewById<RecyclerView>(R.id.rv_selectreward))
                        (this@SelectYourRewardFragment.activity as? BaseActivity)?.pBar(0)
                        // The instruction chain starts only when all three conditions hold: the
                        // theme code is "ARMY", the first-time flag equals "0" (case-sensitive),
                        // and at least one offer came back. A null flag makes the equals check
                        // false.
                        if((this@SelectYourRewardFragment.activity as BaseActivity).getThemeCode()=="ARMY"){
                            if((this@SelectYourRewardFragment.activity as? BaseActivity)?.getIsFirstTimeRewardSelect().equals("0",false)){
                                if(rewardsList.size>0){
                                    open_rewards_select_instruction_dilog()
                                }
                            }
                        }
                    }, { throwable ->
                        try {
                            (this@SelectYourRewardFragment.activity as? BaseActivity)?.pBar(0)
                            // Exceptions thrown while reporting the error are caught and only
                            // logged, so a failure inside mOnError cannot crash the subscriber.
                            Log.e("error", throwable.toString())
                            (this@SelectYourRewardFragment.activity as? BaseActivity)
                                ?.mOnError(throwable)
                        } catch (e: Exception) {
                            Log.e("error", e.toString())
                        }
                    }
                )
        )


        //endregion
    }


    /**
     * Called by RewardsAdapter with the tapped row index.
     */
    override fun onRewardClicked(position: Int) {

        openBottomSheetNew(position)

    }

    /**
     * Builds the payment-type sheet for one offer. Inside the also block, bsd is the lambda
     * parameter and refers to bsdnew, not to the field bsd.
     */
    private fun openBottomSheetNew(position: Int) {
        val model = rewardsList[position]
        bsdnew = BottomSheetDialog(requireContext())
        bsdnew.also { bsd ->
            bsd.behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            bsd.behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            bsd.setContentView(R.layout.bsd_payment_type)
            bsd.setDismissWithAnimation(true)
            // The match is against the exact string "false"; any other value, including null or
            // "true", takes the combined layout.
            if(model.is_combined_discount=="false") {
                bsd.findViewById<AppCompatImageView>(R.id.iv_image)!!
                    .setGlide(model.tRASFERIMAGEURL, 2)
                bsd.findViewById<RegularTextView>(R.id.tv_count)!!.text =
                    model.tRANSFERVALUE
                bsd.findViewById<RegularTextView>(R.id.tv_type)!!.text =
                    model.tRANSFERTYPE
            }else{
                val cont_only_miles: LinearLayout = bsd.findViewById<LinearLayout>(R.id.cont_only_miles)!!
                val cont_miles_price: LinearLayout = bsd.findViewById<LinearLayout>(R.id.cont_miles_price)!!
                cont_only_miles.gone()
                cont_miles_price.visible()
                bsd.findViewById<AppCompatImageView>(R.id.iv_image)!!
                    .setGlide(model.tRASFERIMAGEURL, 2)
                bsd.findViewById<RegularTextView>(R.id.tv_miles)!!.text =model.discount_miles_ml
                // Label text is discount_customer_amount, a space, then the R.string.aed text; a
                // null amount becomes "null" through string concatenation.
                bsd.findViewById<RegularTextView>(R.id.tv_amount)!!.text =model.discount_customer_amount+" "+bsd.context.getString(R.string.aed)

            }
            // The card path keeps this sheet open during the request; paymentApi dismisses it only
            // on success.
            bsd.findViewById<RelativeLayout>(R.id.cont_cardp)!!.setOnClickListener {
                paymentApi(position,bsdnew)
            }
            // The other path closes this sheet and opens the PIN sheet for the same offer
            // position.
            bsd.findViewById<RelativeLayout>(R.id.cont_cashp)!!.setOnClickListener {
                bsd.dismiss()
                openBottomSheet(position)
            }
            bsd.show()

            // For the "ARMY" theme, the card-payment instruction opens over the sheet each time
            // until its flag is set to "1".
            if ((activity as BaseActivity).getThemeCode() == "ARMY") {
                if ((activity as? BaseActivity)?.getIsFirstTimeCardPayment().equals("0", false)) {
                    open_card_payment_instruction_dilog()
                }
            }
        }
    }
    /**
     * Single full-screen instruction dialog; tapping it both dismisses it and stores "1" so it
     * stops appearing.
     */
    private fun open_card_payment_instruction_dilog() {
        val dilog = Dialog(requireActivity())
        dilog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dilog.setContentView(R.layout.instruction_card_payment_activity)
        val ll_main_lyt: FrameLayout = dilog.findViewById(R.id.ll_main_lyt)
        ll_main_lyt.setOnClickListener {
            dilog.dismiss()
            (activity as? BaseActivity)?.setIsFirstTimeCardPayment("1")
        }
        dilog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dilog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dilog.show()
    }

    /**
     * Posts the selected offer as a JSON body to the payment endpoint. On success it dismisses the
     * payment-type sheet and opens the returned redirect URL in CardPaymentActivtiy with request
     * code 2021.
     */
    private fun paymentApi( position:Int,bsdnew:BottomSheetDialog) {

        val model = rewardsList[position]
        //region api

        val activity = (activity as BaseActivity)
        val headers: MutableMap<String, String> = HashMap()
        headers["Authorization"] =
            activity.getSavedUser().tokenType + " " + activity.getSavedUser().accessToken
        headers["Accept-Language"] = activity.getLocalePref().uppercase(Locale.getDefault())

        val json_data = JsonObject()
        json_data.addProperty("memberid", activity.getSavedUser().memberID!!.toInt())
        json_data.addProperty("partnerid", selectedDinning.partnerPin!!.toInt())
        json_data.addProperty("purchaseamount", model.purchaseamunt!!.toDouble())
        json_data.addProperty("partner_detail_discount", model.partnerDetailDiscount!!.toDouble())
        // toBoolean gives true only for "true" in any letter case; every other string gives false.
        json_data.addProperty("IS_COMBINED_DISCOUNT", model.is_combined_discount!!.toBoolean())
        json_data.addProperty("offerid", selectedDinning.partnerDetailId!!.toInt())
        // Here and for the partner code, a null value is sent as the text "null", because toString
        // on a null Kotlin reference returns that string.
        json_data.addProperty("external_code", model.externalCode.toString())
        json_data.addProperty("discount_customer_pg", model.discount_customer_pg!!.toDouble())
        json_data.addProperty("discount_miles_pg", model.discount_miles_pg!!.toDouble())
        json_data.addProperty("discount_extramiles_pg", model.discount_extramiles_pg!!.toDouble())
        json_data.addProperty("discount_customer_amount", model.discount_customer_amount!!.toDouble())
        json_data.addProperty("discount_miles_amount", model.discount_miles_amount!!.toDouble())
        json_data.addProperty("discount_extramiles_amount", model.discount_extramiles_amount!!.toDouble())
        json_data.addProperty("discount_customer_ml", model.discount_customer_ml!!.toDouble())
        json_data.addProperty("discount_miles_ml", model.discount_miles_ml!!.toDouble())
        json_data.addProperty("discount_extramiles_ml", model.discount_extramiles_ml!!.toDouble())
        json_data.addProperty("discount_miles_transfer_partner_code", model.discount_miles_transfer_partner_code.toString())

        Log.e("json_data ",json_data.toString())
        activity.pBar(1)
        activity.disposable = (
            activity.retroClient!!.payment(headers, json_data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { model ->
                        bsdnew.dismiss()
                        // The call reads model.Result.redirect_url with no null check.
                        Log.e("redirect_url",model.Result.redirect_url)
                        val intent = Intent(this@SelectYourRewardFragment.activity as BaseActivity, CardPaymentActivtiy::class.java)
                        intent.putExtra("redirect_url", model.Result.redirect_url.toString())
                        // Started from the fragment, so the 2021 result comes back to this
                        // fragment's onActivityResult.
                        startActivityForResult(intent, 2021)
                        (this@SelectYourRewardFragment.activity as? BaseActivity)?.pBar(0)

                    }, { throwable ->
                        (this@SelectYourRewardFragment.activity as? BaseActivity)?.pBar(0)
                        Log.e("error", throwable.toString())
                        (this@SelectYourRewardFragment.activity as? BaseActivity)
                            ?.mOnError(throwable)
                    }
                )
        )


        //endregion
    }


    /**
     * Builds the PIN-entry sheet for one offer and stores it in the field bsd, so that a PIN scan
     * result (request 102) can fill its otp_view.
     */
    internal fun openBottomSheet(position: Int) {
        val model = rewardsList[position]
        bsd = BottomSheetDialog(requireContext())
        bsd.also { bsd ->
            bsd.behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            bsd.behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            bsd.setContentView(R.layout.bsd_partner_pin)
            bsd.setDismissWithAnimation(true)

            // The QR icon closes the keyboard and scans a PIN with request code 102; the result
            // fills this sheet's otp_view.
            bsd.findViewById<AppCompatImageView>(R.id.bsd_qr)!!.setOnClickListener {
                (activity as BaseActivity).closeKeyboard()
                val intent = Intent(activity, QrCodeActivity::class.java)
                startActivityForResult(intent, 102)
            }
            // Same layout choice as in openBottomSheetNew: the exact string "false" shows the
            // single transfer, and anything else shows miles plus amount.
            if(model.is_combined_discount=="false") {
                bsd.findViewById<AppCompatImageView>(R.id.iv_image)!!
                    .setGlide(model.tRASFERIMAGEURL, 2)
                bsd.findViewById<RegularTextView>(R.id.tv_count)!!.text =
                    model.tRANSFERVALUE
                bsd.findViewById<RegularTextView>(R.id.tv_type)!!.text =
                    model.tRANSFERTYPE
            }else{
                val cont_only_miles: LinearLayout = bsd.findViewById<LinearLayout>(R.id.cont_only_miles)!!
                val cont_miles_price: LinearLayout = bsd.findViewById<LinearLayout>(R.id.cont_miles_price)!!
                cont_only_miles.gone()
                cont_miles_price.visible()
                bsd.findViewById<AppCompatImageView>(R.id.iv_image)!!
                    .setGlide(model.tRASFERIMAGEURL, 2)
                bsd.findViewById<RegularTextView>(R.id.tv_miles)!!.text =model.discount_miles_ml
                bsd.findViewById<RegularTextView>(R.id.tv_amount)!!.text =model.discount_customer_amount+" "+bsd.context.getString(R.string.aed)

            }
            // Submit dispatch: a combined flag of exactly "true" goes to postCombinesDiscount;
            // otherwise the transfer key decides. Any other key, including null, matches no
            // branch, so nothing is sent and no message is shown.
            bsd.findViewById<RelativeLayout>(R.id.cont_p_ver)!!.setOnClickListener {
                if (model.is_combined_discount=="true"){
                    postCombinesDiscount(this@SelectYourRewardFragment.bsd,model)
                }else{

                    // transfer key: A = addon, M = miles transfer, D = discount
                    when(model.tRANSFERKEY){
                        "A" -> postAddon(this@SelectYourRewardFragment.bsd,model)
                        "M" -> postTransfer(this@SelectYourRewardFragment.bsd,model)
                        "D" -> postDiscount(this@SelectYourRewardFragment.bsd,model)
                    }
                }



            }
            // The sheet is shown after every view is bound, so the listeners are in place before
            // the user can tap.
            bsd.show()

        }


    }



    /**
     * Checks that a PIN was entered, then sends the addon redemption with the member id, purchase
     * amount, PIN, partner ids, transfer type name, external code and Singleton.ref_details.
     */
    private fun postAddon(
        bsd: BottomSheetDialog,
        model: GetPartnerOfferWithTransferData
    ) {
        // isBlank rejects both an empty field and one holding only spaces, such as "  ", and shows
        // a toast without sending anything.
        if (bsd.findViewById<OtpView>(R.id.otp_view)!!.text.toString().isBlank()) {
            (activity as BaseActivity).toast(
                getString(R.string.please_enter_pin)
            )
            return
        }

        //region api
        val activity = (activity as BaseActivity)
        val headers: MutableMap<String, String> = HashMap()
        headers["Authorization"] = activity.getSavedUser().tokenType + " " + activity.getSavedUser().accessToken
        headers["Accept-Language"] = activity.getLocalePref().uppercase(Locale.getDefault())
        activity.pBar(1)
        activity.disposable = (
            activity.retroClient!!.redeemMilesForWithAddon(
                headers, activity.getSavedUser().memberID.toString(),
                model.purchaseamunt,
                bsd.findViewById<OtpView>(R.id.otp_view)!!.text.toString(),
                selectedDinning.partnerDetailId,
                selectedDinning.partnerPin,
                model.tRANSFERTYPENAME,
                    model.externalCode,
                Singleton.ref_details
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { model ->

                        if (model.status == true) {
                            // Unlike the other three submit paths, this one leaves the PIN sheet
                            // open after a failure.
                            showCaseTwoCompleteBottomSheet()
                            bsd.dismiss()
                        } else {
                            (this@SelectYourRewardFragment.activity as? BaseActivity)?.toast(model.message)
                        }
                        (this@SelectYourRewardFragment.activity as? BaseActivity)?.pBar(0)


                    },
                    { throwable ->
                        (this@SelectYourRewardFragment.activity as? BaseActivity)?.pBar(0)
                        Log.e("error", throwable.toString())
                        (this@SelectYourRewardFragment.activity as? BaseActivity)
                            ?.mOnError(throwable)
                    }
                )
        )
    }

    /**
     * Same flow as postAddon but sent to the discount endpoint; this path also closes the PIN
     * sheet when the server reports failure.
     */
    private fun postDiscount(
        bsd: BottomSheetDialog,
        model: GetPartnerOfferWithTransferData
    ) {
        if (bsd.findViewById<OtpView>(R.id.otp_view)!!.text.toString().isBlank()) {
            (activity as BaseActivity).toast(
                getString(R.string.please_enter_pin)
            )
            return
        }

        //region api
        val activity = (activity as BaseActivity)
        val headers: MutableMap<String, String> = HashMap()
        headers["Authorization"] = activity.getSavedUser().tokenType + " " + activity.getSavedUser().accessToken
        headers["Accept-Language"] = activity.getLocalePref().uppercase(Locale.getDefault())
        activity.pBar(1)
        activity.disposable = (
            activity.retroClient!!.addPurchaseWithDiscount(
                headers, activity.getSavedUser().memberID.toString(),
                model.purchaseamunt,
                bsd.findViewById<OtpView>(R.id.otp_view)!!.text.toString(),
                selectedDinning.partnerDetailId,
                selectedDinning.partnerPin,
                model.tRANSFERTYPENAME,
                model.externalCode,
                Singleton.ref_details
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { model ->

                        if (model.status == true) {
                            // On success the thank-you sheet opens first, and then the PIN sheet
                            // is dismissed.
                            showCaseTwoCompleteBottomSheet()
                            bsd.dismiss()
                        } else {
                            (this@SelectYourRewardFragment.activity as? BaseActivity)?.toast(model.message)
                            bsd.dismiss()
                        }
                        (this@SelectYourRewardFragment.activity as? BaseActivity)?.pBar(0)


                    },
                    { throwable ->
                        (this@SelectYourRewardFragment.activity as? BaseActivity)?.pBar(0)
                        Log.e("error", throwable.toString())
                        (this@SelectYourRewardFragment.activity as? BaseActivity)
                            ?.mOnError(throwable)
                    }
                )
        )
    }

    /**
     * Sends the combined-discount purchase. It adds the nine discount fields and the transfer
     * partner code as raw strings, without the numeric conversions that paymentApi applies.
     */
    private fun postCombinesDiscount(
        bsd: BottomSheetDialog,
        model: GetPartnerOfferWithTransferData
    ) {
        if (bsd.findViewById<OtpView>(R.id.otp_view)!!.text.toString().isBlank()) {
            (activity as BaseActivity).toast(
                getString(R.string.please_enter_pin)
            )
            return
        }

        //region api
        val activity = (activity as BaseActivity)
        val headers: MutableMap<String, String> = HashMap()
        headers["Authorization"] = activity.getSavedUser().tokenType + " " + activity.getSavedUser().accessToken
        headers["Accept-Language"] = activity.getLocalePref().uppercase(Locale.getDefault())
        activity.pBar(1)
        activity.disposable = (
            activity.retroClient!!.addPurchaseWithCombinedDiscount(
                headers, activity.getSavedUser().memberID.toString(),
                model.purchaseamunt,
                bsd.findViewById<OtpView>(R.id.otp_view)!!.text.toString(),
                selectedDinning.partnerDetailId,
                selectedDinning.partnerPin,
                model.tRANSFERTYPENAME,
                model.externalCode,
                Singleton.ref_details,
                model.discount_customer_pg,
                model.discount_miles_pg,
                model.discount_extramiles_pg,
                model.discount_customer_amount,
                model.discount_miles_amount,
                model.discount_extramiles_amount,
                model.discount_customer_ml,
                model.discount_miles_ml,
                model.discount_extramiles_ml,
                model.discount_miles_transfer_partner_code,


                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { model ->

                        if (model.status == true) {
                            showCaseTwoCompleteBottomSheet()
                            bsd.dismiss()
                        } else {
                            (this@SelectYourRewardFragment.activity as? BaseActivity)?.toast(model.message)
                            bsd.dismiss()
                        }
                        (this@SelectYourRewardFragment.activity as? BaseActivity)?.pBar(0)


                    },
                    { throwable ->
                        (this@SelectYourRewardFragment.activity as? BaseActivity)?.pBar(0)
                        Log.e("error", throwable.toString())
                        (this@SelectYourRewardFragment.activity as? BaseActivity)
                            ?.mOnError(throwable)
                    }
                )
        )
    }

    /**
     * Transfer purchase; on top of the common fields it sends the transfer type code, extra miles
     * and transfer value from the offer.
     */
    private fun postTransfer(
        bsd: BottomSheetDialog,
        model: GetPartnerOfferWithTransferData
    ) {
        if (bsd.findViewById<OtpView>(R.id.otp_view)!!.text.toString().isBlank()) {
            (activity as BaseActivity).toast(
                getString(R.string.please_enter_pin)
            )
            return
        }

        //region api
        val activity = activity as BaseActivity
        val headers: MutableMap<String, String> = HashMap()
        headers["Authorization"] = activity.getSavedUser().tokenType + " " + activity.getSavedUser().accessToken
        headers["Accept-Language"] = activity.getLocalePref().uppercase(Locale.getDefault())
        activity.pBar(1)
        activity.disposable = (
            activity.retroClient!!.addPurchaseWithTransfer(
                headers,
                activity.getSavedUser().memberID.toString(),
                model.purchaseamunt,
                bsd.findViewById<OtpView>(R.id.otp_view)!!.text.toString(),
                selectedDinning.partnerDetailId,
                selectedDinning.partnerPin,
                model.tRANSFERTYPENAME,
                model.externalCode,
                model.tRANSFERTYPECODE,
                model.eXTRAMILES,
                model.tRANSFERVALUE,
                Singleton.ref_details
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { model ->

                        if (model.status == true) {
                            showCaseTwoCompleteBottomSheet()
                            bsd.dismiss()
                        } else {
                            (this@SelectYourRewardFragment.activity as? BaseActivity)?.toast(model.message)
                            bsd.dismiss()
                        }
                        (this@SelectYourRewardFragment.activity as? BaseActivity)?.pBar(0)


                    },
                    { throwable ->
                        (this@SelectYourRewardFragment.activity as? BaseActivity)?.pBar(0)
                        Log.e("error", throwable.toString())
                        (this@SelectYourRewardFragment.activity as? BaseActivity)
                            ?.mOnError(throwable)
                    }
                )
        )
    }

    /**
     * Thank-you sheet shown after a successful PIN purchase. Its back control dismisses the sheet
     * and then triggers the activity's back handling.
     */
    private fun showCaseTwoCompleteBottomSheet() {
        val bsd = BottomSheetDialog(requireActivity())
        bsd.setContentView(R.layout.bsd_case_two_suceess)
        bsd.findViewById<RelativeLayout>(R.id.cont_back)!!.setOnClickListener {
            bsd.dismiss()
            requireActivity().onBackPressed()
        }
        // The title is set in code to R.string.thank_you, whatever the layout defines.
        bsd.findViewById<BoldTextView>(R.id.tv_title)!!.text = getString(R.string.thank_you)
        bsd.show()
    }

    /**
     * Loads R.anim.layoutanimation, attaches it to the RecyclerView, notifies the adapter, and
     * calls scheduleLayoutAnimation so the item animation runs on the next layout pass.
     */
    private fun runLayoutAnimation(recyclerView: RecyclerView) {
        val context = recyclerView.context
        val controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layoutanimation)

        recyclerView.layoutAnimation = controller
        // The !! throws if the RecyclerView has no adapter, so this relies on initviews having set
        // one.
        recyclerView.adapter!!.notifyDataSetChanged()
        recyclerView.scheduleLayoutAnimation()
    }
}
