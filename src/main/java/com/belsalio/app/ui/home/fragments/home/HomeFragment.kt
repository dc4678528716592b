/*
 * Builds the home dashboard: it inflates the layout, sets header labels by theme code, hides
 * service tiles whose module is not ACTIVE, fills mile totals and a banner slider from the
 * activity's homeViewModel LiveData, and sends tile clicks to fragNavController. Slide and profile
 * emissions reach initViews and initTopValues through observers tied to viewLifecycleOwner. On the
 * first profile emission in the process, the profile can also open a phone-update bottom sheet.
 * Clicking a slide of type "T" calls addTracking, which makes a network call and then opens the
 * returned booking URL. The host activity is cast to both HomeActivity and BaseActivity, so it
 * must be both.
 */
package com.belsalio.app.ui.home.fragments.home

import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.core.os.bundleOf
import com.belsalio.app.R
import com.belsalio.app.base.BaseActivity
import com.belsalio.app.extensions.gone
import com.belsalio.app.models.home.network.getmemberprofiledetails.GetMemberProfileDetailsData
import com.belsalio.app.models.home.network.getslides.GetSlidesData
import com.belsalio.app.service.PicassoImageLoadingService
import com.belsalio.app.ui.home.HomeActivity
import com.belsalio.app.ui.home.fragments.home.fragments.DinningFragment
import com.belsalio.app.ui.home.fragments.home.fragments.EarnwithmorePartnersFragment
import com.belsalio.app.ui.home.fragments.home.fragments.TotalUsedMilesFragment
import com.belsalio.app.ui.home.fragments.profile.fragments.EditProfileFragment
import com.belsalio.app.ui.home.fragments.redeem.RedeemFragment
import com.jakewharton.rxbinding2.view.RxView
import com.nz.neighbourly.extensions.floatToInt
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import ss.com.bannerslider.Slider
import ss.com.bannerslider.adapters.SliderAdapter
import ss.com.bannerslider.event.OnSlideClickListener
import ss.com.bannerslider.viewholder.ImageSlideViewHolder

class HomeFragment : androidx.fragment.app.Fragment(), androidx.lifecycle.LifecycleOwner {

    /**
     * Assigned in onCreateView. Every other method looks up its views here, so none may run before
     * inflation.
     */
    lateinit var rootView: View
    /**
     * Read once per view creation. "ARMY", in any letter case, changes the header labels and turns
     * off the available-miles tile.
     */
    lateinit var theme_code:String

    override fun onCreateView(
        inflater: android.view.LayoutInflater,
        container: android.view.ViewGroup?,
        savedInstanceState: android.os.Bundle?
    ): android.view.View {
        // Must be set before initHeaderViews and the available-miles listener read it, because a
        // lateinit read before assignment throws.
        theme_code =  (activity as BaseActivity).getThemeCode()
        rootView = inflater.inflate(R.layout.fragment_home, container, false)
        // The observer callbacks write into rootView, so rootView is inflated on the line above
        // before they are registered.
        observableDataApi()
        initHeaderViews()
        listeners()
        // Runs after listeners() is called, so hidden tiles still have subscriptions, but a GONE
        // view is not shown and gets no taps.
        parseHomeItems()
        return rootView
    }

    private fun initHeaderViews(){
        // ARMY shows the "transferred miles" label and tv_header_with and hides img_bookingdotcom.
        // Any other theme does the reverse.
        if (theme_code.equals("ARMY", ignoreCase = true)) {
            rootView.findViewById<com.belsalio.app.custom.textview.RegularTextView>(R.id.txt_used_miles).text = getString(R.string.transferred_miles)
            rootView.findViewById<View>(R.id.home_fragment_top_header).findViewById<com.belsalio.app.custom.textview.BoldTextView>(R.id.tv_header_with).visibility = View.VISIBLE
            rootView.findViewById<View>(R.id.home_fragment_top_header).findViewById<androidx.appcompat.widget.AppCompatImageView>(R.id.img_bookingdotcom).visibility= View.GONE
        } else {
            rootView.findViewById<com.belsalio.app.custom.textview.RegularTextView>(R.id.txt_used_miles).text = getString(R.string.used_miles)
            rootView.findViewById<View>(R.id.home_fragment_top_header).findViewById<com.belsalio.app.custom.textview.BoldTextView>(R.id.tv_header_with).visibility = View.GONE
            rootView.findViewById<View>(R.id.home_fragment_top_header).findViewById<androidx.appcompat.widget.AppCompatImageView>(R.id.img_bookingdotcom).visibility= View.VISIBLE
        }
    }

    private fun observableDataApi() {
        getSlides()
        getMemberProfileData()
    }

    /**
     * Every emission rebuilds the slider through initViews, replacing its adapter and click
     * listener.
     */
    private fun getSlides() {
        (activity as HomeActivity).homeViewModel.slides.observe(viewLifecycleOwner, androidx.lifecycle.Observer { sliderList ->
            this@HomeFragment.initViews(sliderList)
        })
    }


    /**
     * Shows the sheet only when the activity's stored popup count differs from membersTotalPopup.
     * saveCountPopup runs before the sheet is built, so it runs whether or not the user taps the
     * sheet.
     */
    private fun showUpdatePhone(membersTotalPopup: Int) {
        if ((activity as BaseActivity).getCountPopup()!=membersTotalPopup) {
            (activity as BaseActivity).saveCountPopup()
            val bsd = com.google.android.material.bottomsheet.BottomSheetDialog(requireContext())
            bsd.setContentView(R.layout.bsd_update_phone)
            // The tap closes the sheet before pushing EditProfileFragment, so the sheet does not
            // stay over the new screen.
            bsd.findViewById<android.widget.RelativeLayout>(R.id.cont_update)!!.setOnClickListener {
                bsd.dismiss()
                val fragment = EditProfileFragment()
                (requireActivity() as HomeActivity).fragNavController.pushFragment(fragment)
            }
            if(!bsd.isShowing)
                bsd.show()
        }
    }

    /**
     * Each profile emission refreshes the top values. The phone-popup check then runs at most once
     * per process.
     */
    private fun getMemberProfileData() {
        (activity as HomeActivity).homeViewModel.profileDetails.observe(viewLifecycleOwner, androidx.lifecycle.Observer { memberProfileDetails ->
            memberProfileDetails.let {
                initTopValues(it)
                System.out.print(it.currentcountry)
             // The flag is cleared before the mobile check, so later emissions never reach this
             // branch, even when the first profile had a mobile number.
             if( com.belsalio.app.singleton.Singleton.onlyOnce) {
                 com.belsalio.app.singleton.Singleton.onlyOnce = false
                 if (it.isMemberMobileMissing) {
                     // With membersFirstPopup=3 and membersRestPopup=5: getCount 3 matches the
                     // first branch and shows the sheet. getCount 10 is above 3 and 10 % 5 == 0,
                     // so it shows too. getCount 7 shows nothing.
                     if (it.membersFirstPopup.toInt() == (activity as BaseActivity).getCount()) {
                         showUpdatePhone(it.membersTotalPopup.toInt())
                     } else if ((activity as BaseActivity).getCount() > it.membersFirstPopup.toInt() &&
                             (activity as BaseActivity).getCount() % it.membersRestPopup.toInt() == 0
                     ) {
                         showUpdatePhone(it.membersTotalPopup.toInt())

                     }
                 }
             }

            }
        })
    }

    /**
     * Mile values are shown as they arrive. Savings goes through floatToInt and then gets " AED"
     * appended.
     */
    private fun initTopValues(getMemberProfileDetailsData: GetMemberProfileDetailsData) {


        rootView.findViewById<com.belsalio.app.custom.textview.RegularTextView>(R.id.tv_used_miles).text =getMemberProfileDetailsData.usedMiles
        rootView.findViewById<com.belsalio.app.custom.textview.RegularTextView>(R.id.tv_available_miles).text =getMemberProfileDetailsData.combinedTotalMiles
        rootView.findViewById<com.belsalio.app.custom.textview.RegularTextView>(R.id.tv_total_savings).text ="${getMemberProfileDetailsData.memberTotalSaving.floatToInt()} AED"
    }

    /**
     * Each entry's contactModule picks a tile, and its contactNumber must be exactly "ACTIVE" for
     * the tile to stay. Any other value hides the tile, and nothing here shows it again. So if
     * duplicate entries for a module disagree, the tile is hidden. A module with no entry keeps
     * its tile visible.
     */
    private fun parseHomeItems() {
        for (i in 0 until com.belsalio.app.singleton.Singleton.getArrayList(requireActivity()).size) {
            if (com.belsalio.app.singleton.Singleton.getArrayList(requireActivity())[i].contactModule == "HOTEL_MODULE") {
                if (com.belsalio.app.singleton.Singleton.getArrayList(requireActivity())[i].contactNumber != "ACTIVE") {
                    rootView.findViewById<android.widget.LinearLayout>(R.id.cont_hotels).gone()
                }
            } else if (com.belsalio.app.singleton.Singleton.getArrayList(requireActivity())[i].contactModule == "RENTACAR_MODULE") {
                if (com.belsalio.app.singleton.Singleton.getArrayList(requireActivity())[i].contactNumber != "ACTIVE") {
                    rootView.findViewById<android.widget.LinearLayout>(R.id.cont_car).gone()
                }
            } else if (com.belsalio.app.singleton.Singleton.getArrayList(requireActivity())[i].contactModule == "FLIGHT_MODULE") {
                if (com.belsalio.app.singleton.Singleton.getArrayList(requireActivity())[i].contactNumber != "ACTIVE") {
                    rootView.findViewById<android.widget.LinearLayout>(R.id.cont_flights).gone()
                }
            } else if (com.belsalio.app.singleton.Singleton.getArrayList(requireActivity())[i].contactModule == "SHOPPING_MODULE") {
                if (com.belsalio.app.singleton.Singleton.getArrayList(requireActivity())[i].contactNumber != "ACTIVE") {
                    rootView.findViewById<android.widget.LinearLayout>(R.id.cont_shopping).gone()
                }
            } else if (com.belsalio.app.singleton.Singleton.getArrayList(requireActivity())[i].contactModule == "SHOPS_MODULE") {
                // SHOPS_MODULE controls the cont_dinning tile, not cont_shopping.
                if (com.belsalio.app.singleton.Singleton.getArrayList(requireActivity())[i].contactNumber != "ACTIVE") {
                    rootView.findViewById<android.widget.LinearLayout>(R.id.cont_dinning).gone()
                }
            } else if (com.belsalio.app.singleton.Singleton.getArrayList(requireActivity())[i].contactModule == "OFFERS_MODULE") {
                if (com.belsalio.app.singleton.Singleton.getArrayList(requireActivity())[i].contactNumber != "ACTIVE") {
                    rootView.findViewById<android.widget.LinearLayout>(R.id.cont_coupons).gone()
                }
            }
        }
    }


    /**
     * Runs on every slides emission, replacing the slider's adapter and click listener each
     * time.
     */
    private fun initViews(sliderList: ArrayList<GetSlidesData>) {

        // The anonymous adapter captures this emission's sliderList, so positions index into that
        // list until the next emission replaces the adapter.
        val adapter = object : SliderAdapter() {

            override fun getItemCount(): Int {
                return sliderList.size
            }

            override fun onBindImageSlide(position: Int, imageSlideViewHolder: ImageSlideViewHolder) {
                // The image-loading service is set again on every bind, before any image is bound.
                Slider.init(PicassoImageLoadingService())
                if(sliderList.isNotEmpty()){
                    // Only the locale "en" selects English images. Every other locale value, "ar"
                    // included, gets the Arabic image.
                    if((activity as BaseActivity).getLocalePref()=="en") {
                        Log.e("sliderList[position].slideEnglishImage ", " " + sliderList[position].slideEnglishImage)
                        imageSlideViewHolder.bindImageSlide(sliderList[position].slideEnglishImage)
                    }
                    else{
                        Log.e("sliderList[position].slideArabicImage ", " " + sliderList[position].slideArabicImage)
                        imageSlideViewHolder.bindImageSlide(sliderList[position].slideArabicImage)
                    }
                }
                else {
                    // Fallback drawable for an empty list.
                    imageSlideViewHolder.bindImageSlide(R.drawable.ic_extramiles_text) }
            }
        }
        rootView.findViewById<Slider>(R.id.banner_slider).adapter = adapter
        rootView.findViewById<Slider>(R.id.banner_slider).interval=4000
        rootView.findViewById<Slider>(R.id.banner_slider).setOnSlideClickListener(object : OnSlideClickListener {
            override fun onSlideClick(position: Int) {
                // Only slides whose slideType is "T" react to taps, and their slideName is passed
                // to addTracking as supplierName. Taps on other slides do nothing.
                if (sliderList[position].slideType=="T")
                    addTracking(
                        sliderList[position].slideName,
                        sliderList[position].slideSupplierId)
            }
        })
    }


    /**
     * Sends a tracking call for a clicked slide, then opens the supplier's booking URL. The
     * Authorization header is tokenType, a space, then accessToken. Accept-Language is the
     * upper-cased locale, so "en" becomes "EN". Both result paths reach the activity through safe
     * casts, since the fragment may have detached before the response.
     */
    private fun addTracking(supplierName:String,supplierId:String) {

        // Header map passed as the first argument of retroClient.addTracking.
        val map = HashMap<String, String>()
        map["Authorization"] =
            (activity as BaseActivity).getSavedUser().tokenType + " " + (activity as BaseActivity).getSavedUser().accessToken
        map["Accept-Language"] = (activity as BaseActivity).getLocalePref().uppercase()
        Log.d("token", "" + (activity as BaseActivity).getSavedUser().tokenType)
        (activity as BaseActivity).pBar(1)
        (activity as BaseActivity).disposable = (
            (activity as BaseActivity).retroClient!!
                .addTracking(map, (activity as BaseActivity).getSavedUser().memberID.toString(),supplierId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ model ->

                    if ((activity as? BaseActivity)?.getLocalePref()?.lowercase() == "ar") {
                        // Only the first element of data is read. If data is empty, the exception
                        // thrown inside this RxJava success lambda goes to the error consumer
                        // below. That hides progress and reports through mOnError.
                        val mobilebookingarabicurl = model.data[0].mobilebookingarabicurl
                        val supplierWebViewEnabled = model.data[0].supplierWebViewEnabled
                        // An empty or null URL opens nothing, but progress is still hidden
                        // afterwards.
                        if (!TextUtils.isEmpty(mobilebookingarabicurl)) {
                            Log.e("mobilebookingarabicurl ", "" + mobilebookingarabicurl)
                            // Only true goes to open_ACTION_VIEW. Both false and null go to
                            // open_web_view.
                            if(supplierWebViewEnabled==true)
                                (activity as? HomeActivity)?.open_ACTION_VIEW(supplierName,mobilebookingarabicurl)
                            else
                                (activity as? HomeActivity)?.open_web_view(supplierName,mobilebookingarabicurl)
                        }
                    }else {
                        val mobilebookingurl = model.data[0].mobilebookingurl
                        val supplierWebViewEnabled = model.data[0].supplierWebViewEnabled
                        if (!TextUtils.isEmpty(mobilebookingurl)) {
                            Log.e("mobilebookingurl  ", "" + mobilebookingurl)
                            // Same true / false-or-null routing as the Arabic branch.
                            if(supplierWebViewEnabled==true)
                                (activity as? HomeActivity)?.open_ACTION_VIEW(supplierName,mobilebookingurl)
                            else
                                (activity as? HomeActivity)?.open_web_view(supplierName,mobilebookingurl)
                        }
                    }
                    (activity as? BaseActivity)?.pBar(0)
                }, { error ->
                    (activity as? BaseActivity)?.pBar(0)
                    // Logged before the activity's mOnError handles the failure. The safe calls
                    // skip that handling if the fragment has detached.
                    Log.e("error", error.toString())
                    (activity as? BaseActivity)?.mOnError(
                        error
                    )
                })
        )

    }


    /**
     * Each tile click uses throttleFirst over 2 seconds. The first tap in a window goes through
     * and later taps in that window are dropped, so quick double taps push only one fragment.
     */
    private fun listeners() {


        RxView.clicks(rootView.findViewById(R.id.cont_hotels)).throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                val fragment = EarnwithmorePartnersFragment()
                // The "from" argument and homeViewModel.earnWithMorePartner get the same key.
                // Setting the value before or after the arguments makes no difference, because the
                // push comes last.
                val bundle = bundleOf(Pair("from", "HOTELS"))
                (activity as HomeActivity).homeViewModel.earnWithMorePartner.value="HOTELS"
                fragment.arguments = bundle
                (requireActivity() as HomeActivity).fragNavController.pushFragment(fragment)
            }
        RxView.clicks(rootView.findViewById(R.id.cont_car)).throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                val fragment = EarnwithmorePartnersFragment()
                val bundle = bundleOf(Pair("from", "CARS"))
                fragment.arguments = bundle
                (activity as HomeActivity).homeViewModel.earnWithMorePartner.value="CARS"
                (requireActivity() as HomeActivity).fragNavController.pushFragment(fragment)
            }
        RxView.clicks(rootView.findViewById(R.id.cont_flights)).throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                val fragment = EarnwithmorePartnersFragment()
                val bundle = bundleOf(Pair("from", "FLIGHTS"))
                fragment.arguments = bundle
                (activity as HomeActivity).homeViewModel.earnWithMorePartner.value="FLIGHTS"
                (requireActivity() as HomeActivity).fragNavController.pushFragment(fragment)
            }
        RxView.clicks(rootView.findViewById(R.id.cont_shopping))
            .throttleFirst(2, TimeUnit.SECONDS).subscribe {
                val fragment = EarnwithmorePartnersFragment()
                val bundle = bundleOf(Pair("from", "SHOPPING"))
                fragment.arguments = bundle
                (activity as HomeActivity).homeViewModel.earnWithMorePartner.value="SHOPPING"
                (requireActivity() as HomeActivity).fragNavController.pushFragment(fragment)
            }
        // Dining opens DinningFragment with no arguments and leaves earnWithMorePartner unchanged.
        RxView.clicks(rootView.findViewById(R.id.cont_dinning)).throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                val fragment = DinningFragment()
                (requireActivity() as HomeActivity).fragNavController.pushFragment(fragment)
            }
        RxView.clicks(rootView.findViewById(R.id.cont_coupons)).throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                (activity as BaseActivity)?.getThemeCode()
                val fragment = EarnwithmorePartnersFragment()
                // The key "COUPANS" is used in both the argument and the view-model value, so the
                // receiving fragment must match that exact string.
                val bundle = bundleOf(Pair("from", "COUPANS"))
                fragment.arguments = bundle
                (activity as HomeActivity).homeViewModel.earnWithMorePartner.value="COUPANS"
                (requireActivity() as HomeActivity).fragNavController.pushFragment(fragment)
            }

        RxView.clicks(rootView.findViewById(R.id.cont_usedmiles))
            .throttleFirst(2, TimeUnit.SECONDS).subscribe {
                val fragment = TotalUsedMilesFragment()
                // Takes usedMiles from the latest profile, or "0" if no profile has been emitted
                // yet.
                val bundle = bundleOf(Pair("from", "used"),Pair("value", (activity as HomeActivity).homeViewModel.profileDetails.value?.usedMiles?:"0"))
                fragment.arguments = bundle
                (requireActivity() as HomeActivity).fragNavController.pushFragment(fragment)
            }

        RxView.clicks(rootView.findViewById(R.id.cont_available_miles))
            .throttleFirst(2, TimeUnit.SECONDS).subscribe {
                // Under the ARMY theme the tap is taken but nothing opens.
                if (!theme_code.equals("ARMY", ignoreCase = true)) {
                    val fragment = RedeemFragment()
                    (requireActivity() as HomeActivity).fragNavController.pushFragment(fragment)
                }
            }

        RxView.clicks(rootView.findViewById(R.id.cont_totalsavings))
            .throttleFirst(2, TimeUnit.SECONDS).subscribe {
                val fragment = TotalUsedMilesFragment()
                // Passes memberTotalSaving as stored, not the floatToInt value shown on screen.
                // Falls back to the string "0" when there is no profile.
                val bundle = bundleOf(Pair("from", "savings"),Pair("value", (activity as HomeActivity).homeViewModel.profileDetails.value?.memberTotalSaving?:"0"))
                fragment.arguments = bundle
                (requireActivity() as HomeActivity).fragNavController.pushFragment(fragment)
            }
    }
}
