/*
 * Loads the coupons for the influencer id held in HomeActivity's view model and lists them, then
 * shows a bottom sheet with the details and actions of a tapped coupon. onCreateView inflates the
 * layout, attaches the adapter to listCoupons, wires the back button and starts the request, in
 * that order. When the response arrives, listCoupons is cleared and refilled in place and the
 * adapter is notified. The adapter calls onCoupanClick with a position into that list, and the
 * sheet reads that entry's fields to set texts, visibility and click actions. The host must be a
 * HomeActivity, because the plain casts throw otherwise.
 */
package com.belsalio.app.ui.home.fragments.home.fragments

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.belsalio.app.R
import com.belsalio.app.base.BaseActivity
import com.belsalio.app.custom.textview.BoldTextView
import com.belsalio.app.custom.textview.RegularTextView
import com.belsalio.app.extensions.copyText
import com.belsalio.app.extensions.gone
import com.belsalio.app.extensions.setGlide
import com.belsalio.app.extensions.visible
import com.belsalio.app.models.home.network.getcoupans.GetCoupansData
import com.belsalio.app.ui.home.HomeActivity
import com.belsalio.app.ui.home.fragments.home.fragments.adapters.CoupanAdapter
import com.belsalio.app.ui.home.fragments.home.fragments.adapters.OnCoupanClickListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

class CouponsFragment : Fragment(), OnCoupanClickListener {
    lateinit var rootView: View
    /**
     * Passed to CoupanAdapter in initViews, and getCoupans changes it only with clear and addAll,
     * never by assigning a new list.
     */
    var listCoupons: ArrayList<GetCoupansData> = arrayListOf()
    lateinit var coupanAdapter: CoupanAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // rootView must be set first, because initViews and listeners both look up views in it.
        rootView = inflater.inflate(R.layout.fragment_coupons, container, false)
        initViews()
        listeners()
        // Runs after initViews because its success callback calls coupanAdapter, which is lateinit
        // and would throw if it were not yet assigned.
        getCoupans()
        return rootView
    }


    fun initViews() {
        coupanAdapter = CoupanAdapter(requireContext(), listCoupons, this)
        val rv: RecyclerView = rootView.findViewById(R.id.rv_coupans)
        rv.adapter = coupanAdapter
    }


    private fun getCoupans() {
        // This can be null if the view model has no influencer id yet, in which case the !! in the
        // request call throws before any request is made.
        val influencerId =
            (activity as HomeActivity).homeViewModel.influencerId.value
        Log.e("getCoupans ", "getInfluencerId $influencerId")
        val hashMap: MutableMap<String, String> = HashMap()
        // Joins tokenType and accessToken with one space, so type "Bearer" and token "xyz" give
        // "Bearer xyz".
        hashMap["Authorization"] =
            (activity as BaseActivity).user.tokenType + " " + (activity as BaseActivity).user.accessToken
        // The stored language code is sent upper-cased, so "en" becomes "EN".
        hashMap["Accept-Language"] = (activity as BaseActivity).getLocalePref().uppercase(Locale.getDefault())
        (activity as BaseActivity).pBar(1)

        (activity as BaseActivity).disposable = (activity as BaseActivity).retroClient!!.getCoupans(hashMap, influencerId!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { response ->
                listCoupons.clear()
                // Because of observeOn, this runs on the main thread, so the list and the adapter
                // are changed on the thread that draws them.
                listCoupons.addAll(response.data)
                coupanAdapter.notifyDataSetChanged()
                (activity as? BaseActivity)?.pBar(0)
            }, Consumer { error ->
                (activity as? BaseActivity)?.pBar(0)
                // The error path also hides the progress bar and hands the error to mOnError. Its
                // as? casts skip these calls when the fragment has no activity.
                Log.e("error", error.toString())
                (activity as? BaseActivity)?.mOnError(error)
            })
    }

    private fun listeners() {
        // throttleFirst passes the first tap and drops any further taps for two seconds, so a
        // quick double tap goes back only once.
        val ivBack = rootView.findViewById<AppCompatImageView>(R.id.iv_back)
        RxView.clicks(ivBack).throttleFirst(2, TimeUnit.SECONDS)
            .subscribe { requireActivity().onBackPressed() }

    }




    /**
     * position indexes listCoupons. Each field read with !! throws if the server left it null.
     */
    override fun onCoupanClick(position: Int) {
        // A new dialog is built on every tap. Each findViewById uses ?. so that an id missing from
        // bsd_coupan_code is skipped instead of throwing.
        val bsd = BottomSheetDialog(requireContext())
        bsd.setContentView(R.layout.bsd_coupan_code)
        val bottomSheetBehavior: BottomSheetBehavior<*> = bsd.behavior
        // Opens the sheet fully expanded, not at its collapsed peek height.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        // The header is the discount string, a space, then the coupon's display discount.
        bsd.findViewById<BoldTextView>(R.id.tv_header)?.text =
            getString(R.string.discount_coupan) + " " + listCoupons[position].infInfluancerDisplayDiscount


        bsd.findViewById<ImageView>(R.id.iv_image)
            ?.setGlide(listCoupons[position].infBrandLargeImage!!, 1)


        // Only an exact "en" shows the English code. Any other stored value, including "EN", shows
        // the Arabic one.
        if ((context as BaseActivity).getLocalePref() == "en") {
            bsd.findViewById<RegularTextView>(R.id.tv_code)?.text = listCoupons[position].infCouponCodeEn!!
        }else{
            bsd.findViewById<RegularTextView>(R.id.tv_code)?.text = listCoupons[position].infCouponCodeAr!!
        }



        if (listCoupons[position].infCouponShowCoverageVideo!!) {
            bsd.findViewById<LinearLayout>(R.id.cont_watch_coverage)?.visible()
        } else {
            bsd.findViewById<LinearLayout>(R.id.cont_watch_coverage)?.gone()
        }

        bsd.findViewById<LinearLayout>(R.id.cont_watch_coverage)?.setOnClickListener {
            val infCouponCoverageVideo = listCoupons[position].infCouponCoverageVideo
            val infWebViewEnabled = listCoupons[position].infWebViewEnabled
            // TextUtils.isEmpty is true for both null and "", so the tap does nothing when there
            // is no video link.
            if(!TextUtils.isEmpty(infCouponCoverageVideo)){
                if (infWebViewEnabled == true) {
                    (activity as HomeActivity).open_ACTION_VIEW("",infCouponCoverageVideo.toString())
                } else {
                    (activity as HomeActivity).open_web_view("",infCouponCoverageVideo.toString())
                }
            }
        }

        // One flag shows or hides the copy button, the code and the shop-now container together.
        if(listCoupons[position].infCouponIsWebsiteOffer!!){
            bsd.findViewById<BoldTextView>(R.id.cont_copy)?.visible()
            bsd.findViewById<RegularTextView>(R.id.tv_code)?.visible()
            bsd.findViewById<RelativeLayout>(R.id.cont_shopnow)?.visible()
        }else{
            bsd.findViewById<BoldTextView>(R.id.cont_copy)?.gone()
            bsd.findViewById<RegularTextView>(R.id.tv_code)?.gone()
            bsd.findViewById<RelativeLayout>(R.id.cont_shopnow)?.gone()
        }


        // The restaurant flag controls only the second shop-now container, which leads to the
        // dining screen.
        if(listCoupons[position].infCouponIsResturant!!){
            bsd.findViewById<RelativeLayout>(R.id.cont_shopnow_new)?.visible()
        }else{
            bsd.findViewById<RelativeLayout>(R.id.cont_shopnow_new)?.gone()
        }

        bsd.findViewById<RelativeLayout>(R.id.cont_shopnow_new)?.setOnClickListener {
            bsd.dismiss()
            // The dining screen receives the offer detail id under "restaurant_id" along with the
            // restaurant code, and is pushed through the activity's fragment navigation
            // controller.
            val fragment = DinningFragment()
            fragment.arguments = bundleOf(
                Pair("restaurant_id", listCoupons[position].infCouponOfferDetailId),
                Pair("inf_coupon_resturant_code", listCoupons[position].infCouponResturantCode)
            )
            (requireActivity() as HomeActivity).fragNavController.pushFragment(fragment)
        }

        // The end date is shown exactly as the server sent it.
        bsd.findViewById<RegularTextView>(R.id.tv_expire)?.text = listCoupons[position].infCouponEndDate

        bsd.findViewById<BoldTextView>(R.id.cont_copy)?.setOnClickListener {
            // This copies the text of tv_code, then relabels the button with the copied string.
            // The new label stays until the dialog is closed, since the dialog is rebuilt on each
            // tap.
            copyText(bsd.findViewById<RegularTextView>(R.id.tv_code)!!)
            bsd.findViewById<BoldTextView>(R.id.cont_copy)?.text = getString(R.string.copied)
        }

        // Tapping the code does the same as the copy button.
        bsd.findViewById<RegularTextView>(R.id.tv_code)?.setOnClickListener {
            copyText(bsd.findViewById<RegularTextView>(R.id.tv_code)!!)
            bsd.findViewById<BoldTextView>(R.id.cont_copy)?.text = getString(R.string.copied)
        }


        // The share text always uses the English brand name, with the discount followed by "%",
        // whatever the language setting.
        bsd.findViewById<AppCompatImageView>(R.id.btn_share)?.setOnClickListener {
            (activity as BaseActivity).shareIntentCoupon(
                "Join Extra Miles to Enjoy "+listCoupons[position].infCouponDiscount+"% discount on "+
                        listCoupons[position].infBrandNameEn + " Here is the link: https://play.google.com/store/apps/details?id=com.belsalio.app"
            )
        }

        bsd.findViewById<RelativeLayout>(R.id.cont_shopnow)?.setOnClickListener {
            bsd.dismiss()

            // The code is copied before the offer URL opens, so it is on the clipboard while the
            // page loads.
            copyText(bsd.findViewById<RegularTextView>(R.id.tv_code)!!)
            // Unlike the check for the code text, this one lower-cases the setting first. Only
            // "ar" picks the Arabic URL, and every other language uses the English one.
            val lang = (activity as BaseActivity).getLocalePref().lowercase(Locale.getDefault())
            if (lang == "ar") {
                val infCouponUrlAr = listCoupons[position].infCouponUrlAr
                val infWebViewEnabled = listCoupons[position].infWebViewEnabled
                if(!TextUtils.isEmpty(infCouponUrlAr)){
                    if (infWebViewEnabled == true) {
                        (activity as HomeActivity).open_web_view("",infCouponUrlAr.toString())
                    } else {
                        (activity as HomeActivity).open_ACTION_VIEW("",infCouponUrlAr.toString())
                    }
                }
            } else {
                val infCouponUrlEn = listCoupons[position].infCouponUrlEn
                val infWebViewEnabled = listCoupons[position].infWebViewEnabled
                // A true infWebViewEnabled opens the English URL in the app, anything else outside it.
                if(!TextUtils.isEmpty(infCouponUrlEn)){
                    if (infWebViewEnabled == true) {
                        (activity as HomeActivity).open_web_view("",infCouponUrlEn.toString())
                    } else {
                        (activity as HomeActivity).open_ACTION_VIEW("",infCouponUrlEn.toString())
                    }
                }
            }
            bsd.dismiss()
        }
        // The sheet is shown only after all its views and listeners are set up.
        bsd.show()
    }
}
