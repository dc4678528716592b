/*
 * Shows partners a user can earn with, as a row of tabs. Each tab does one of three things: it
 * filters the shared supplier data by category into the redeem list, it pushes another screen, or
 * it loads influencers from the server into a second, searchable list. The chosen tab is kept in
 * the home view model's earnWithMorePartner value, and onCreateView reads it back to restore that
 * tab. Module status entries from Singleton hide tabs whose module is not active, and tapping a
 * supplier posts a tracking request whose response supplies the page to open.
 */
package com.belsalio.app.ui.home.fragments.home.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.R
import com.belsalio.app.base.BaseActivity
import com.belsalio.app.custom.textview.BoldTextView
import com.belsalio.app.extensions.gone
import com.belsalio.app.extensions.rotateClockwise
import com.belsalio.app.extensions.visible
import com.belsalio.app.models.home.network.influencer.GetInfluencerData
import com.belsalio.app.models.home.network.suppliers.GetSuppliersData
import com.belsalio.app.singleton.Singleton
import com.belsalio.app.ui.home.HomeActivity
import com.belsalio.app.ui.home.fragments.adapters.OnItemClickListener
import com.belsalio.app.ui.home.fragments.adapters.RedeemAdapter
import com.belsalio.app.ui.home.fragments.home.fragments.adapters.InfluenderAdapter
import com.belsalio.app.ui.home.fragments.home.fragments.adapters.OnInfluencerItemClick
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Implements OnInfluencerItemClick so that InfluenderAdapter can report row taps back through
 * onInfluencerClicked.
 */
class EarnwithmorePartnersFragment : Fragment(), OnInfluencerItemClick, LifecycleOwner {
    lateinit var rootView: View
    /**
     * Backing list of RedeemAdapter. filterList clears and refills this same instance, so the
     * adapter keeps seeing it, but it must be told with notifyDataSetChanged after each refill.
     */
    val list = ArrayList<GetSuppliersData>()
    /**
     * InfluenderAdapter receives both influencer lists. getInfluencers refills them together, so
     * after each load they hold the same items.
     */
    var listInfluencers = ArrayList<GetInfluencerData>()
    var listInfluencersCopy = ArrayList<GetInfluencerData>()
    lateinit var influenderAdapter: InfluenderAdapter
    /**
     * Passed to the adapter only once, at construction. Later size toggles go through
     * influenderAdapter.updateShowLarge, and nothing here reassigns this field.
     */
    var showLarge = false
    /**
     * Assigned from addData1 by getInfluencers, and assigned again in every branch of the retail
     * click handler before that handler reads it.
     */
    var retailLink = ""
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_earnwithmore_partners, container, false)
        // Must run before init, because filterList calls the rv_redeem adapter with !! and the
        // coupon path relies on the lateinit influenderAdapter.
        initViews()
        initHeaderViews()
        // init() applies the tab stored in earnWithMorePartner. parseHomeItems runs afterwards,
        // so it can hide the tab that is already selected without changing the selection or the
        // list.
        init()
        // The search TextWatcher is added here, after init, so init's setText("") on et_search
        // does not reach influenderAdapter.filter. Later tab switches that clear the search box do
        // trigger it.
        listeners()
        parseHomeItems()
        return rootView
    }

    private fun init() {
        // The value is cast to String, so earnWithMorePartner must already hold a non-null String
        // before this fragment builds its view; a null throws here. filterList updates the value
        // with postValue, so this read sees the last value that was delivered.
        val filterVal:String = (activity as HomeActivity).homeViewModel.earnWithMorePartner.value as String
        setHeaderSelected(filterVal)
        filterList(filterVal)
    }

    private fun initHeaderViews() {
        // The theme code is compared ignoring case. Both branches hide cont_asinfluencer; they
        // differ only in whether the header shows the tv_header_with text or the img_bookingdotcom
        // image.
        if ((activity as BaseActivity).getThemeCode().equals("ARMY",ignoreCase = true)) {
            rootView.findViewById<RelativeLayout>(R.id.cont_asinfluencer).visibility = View.GONE
            rootView.findViewById<View>(R.id.ll_partner_ship_earn).findViewById<BoldTextView>(R.id.tv_header_with).visibility = View.VISIBLE
            rootView.findViewById<View>(R.id.ll_partner_ship_earn).findViewById<AppCompatImageView>(R.id.img_bookingdotcom).visibility = View.GONE
        } else {
            rootView.findViewById<RelativeLayout>(R.id.cont_asinfluencer).visibility = View.GONE
            rootView.findViewById<View>(R.id.ll_partner_ship_earn).findViewById<BoldTextView>(R.id.tv_header_with).visibility = View.GONE
            rootView.findViewById<View>(R.id.ll_partner_ship_earn).findViewById<AppCompatImageView>(R.id.img_bookingdotcom).visibility = View.VISIBLE
        }
    }

    private fun parseHomeItems() {
        // Singleton.getArrayList is called again on every access. Module names and the "ACTIVE"
        // status are both matched case-sensitively, and a tab is only ever hidden here, never
        // shown. For example, an entry with contactModule "FLIGHT_MODULE" and contactNumber
        // "active" hides cont_flights. A module with no entry keeps its tab visible.
        for (i in 0 until (Singleton.getArrayList(requireActivity())).size) {
            if (Singleton.getArrayList(requireActivity())[i].contactModule.equals("HOTEL_MODULE")){
                if (!Singleton.getArrayList(requireActivity())[i].contactNumber.equals("ACTIVE",ignoreCase = false)){
                    rootView.findViewById<LinearLayout>(R.id.cont_hotels).gone()
                }
            }else if (Singleton.getArrayList(requireActivity())[i].contactModule.equals("RENTACAR_MODULE")){
                if (!Singleton.getArrayList(requireActivity())[i].contactNumber.equals("ACTIVE",ignoreCase = false)){
                    rootView.findViewById<LinearLayout>(R.id.cont_car).gone()
                }
            }else if (Singleton.getArrayList(requireActivity())[i].contactModule.equals("FLIGHT_MODULE")){
                if (!Singleton.getArrayList(requireActivity())[i].contactNumber.equals("ACTIVE",ignoreCase = false)){
                    rootView.findViewById<LinearLayout>(R.id.cont_flights).gone()
                }
            }else if (Singleton.getArrayList(requireActivity())[i].contactModule.equals("SHOPPING_MODULE")){
                if (!Singleton.getArrayList(requireActivity())[i].contactNumber.equals("ACTIVE",ignoreCase = false)){
                    rootView.findViewById<LinearLayout>(R.id.cont_shopping).gone()
                }
            }else if (Singleton.getArrayList(requireActivity())[i].contactModule.equals("SHOPS_MODULE")){
                if (!Singleton.getArrayList(requireActivity())[i].contactNumber.equals("ACTIVE",ignoreCase = false)){
                    rootView.findViewById<LinearLayout>(R.id.cont_dinning).gone()
                }
            }else if (Singleton.getArrayList(requireActivity())[i].contactModule.equals("OFFERS_MODULE")){
                if (!Singleton.getArrayList(requireActivity())[i].contactNumber.equals("ACTIVE",ignoreCase = false)){
                    rootView.findViewById<LinearLayout>(R.id.cont_coupons).gone()
                }
            }
        }
    }

    private fun listeners() {
        // throttleFirst lets the first click through and drops further clicks for the next two
        // seconds, so a double tap cannot filter twice or push a screen twice.
        RxView.clicks(rootView.findViewById<LinearLayout>(R.id.cont_hotels)).throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                // setHeaderSelected schedules the layout animation before filterList refills list.
                // The animation then plays on the next layout pass, using the new items.
                setHeaderSelected("HOTELS")
                filterList("HOTELS")
            }

        RxView.clicks(rootView.findViewById<LinearLayout>(R.id.cont_car)).throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                setHeaderSelected("CARS")
                filterList("CARS")
            }

        RxView.clicks(rootView.findViewById<LinearLayout>(R.id.cont_flights)).throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                setHeaderSelected("FLIGHTS")
                filterList("FLIGHTS")
            }

        RxView.clicks(rootView.findViewById<LinearLayout>(R.id.cont_shopping)).throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                setHeaderSelected("SHOPPING")
                filterList("SHOPPING")
            }

        RxView.clicks(rootView.findViewById<LinearLayout>(R.id.cont_dinning)).throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                // Dinning only calls filterList. That call pushes DinningFragment without changing
                // the highlighted tab or the stored tab.
                filterList("DINNING")
            }

        RxView.clicks(rootView.findViewById<LinearLayout>(R.id.cont_coupons)).throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                // The string "COUPANS" must match the when branches in setHeaderSelected and
                // filterList exactly, and also the value stored in earnWithMorePartner.
                setHeaderSelected("COUPANS")
                filterList("COUPANS")
            }

        RxView.clicks(rootView.findViewById<RelativeLayout>(R.id.cont_joinus)).throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                // Swaps the join-us banner, the influencer list and the search box for the coupon
                // buttons container. Selecting the coupons tab again through filterList reverses
                // this.
                rootView.findViewById<LinearLayout>(R.id.cont_buttons_coupan).visible()
                rootView.findViewById<RelativeLayout>(R.id.cont_joinus).gone()
                rootView.findViewById<RelativeLayout>(R.id.cont_rv_influencers).gone()
                rootView.findViewById<RelativeLayout>(R.id.cont_search).gone()
            }

        RxView.clicks(rootView.findViewById<RelativeLayout>(R.id.cont_asinfluencer)).throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                // Pushed onto the fragNavController stack, so this fragment stays underneath it.
                val fragment: Fragment = AsInfluencerFragment()
                (requireActivity() as HomeActivity).fragNavController.pushFragment(fragment)
            }

        RxView.clicks(rootView.findViewById<RelativeLayout>(R.id.cont_retail)).throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                // The link is chosen by theme and locale. ARMY with locale "en" gets one
                // registration page, ARMY with any other locale gets a second one, and every other
                // theme gets the government registration page.
                if ((activity as BaseActivity).getThemeCode().equals("ARMY",ignoreCase = true)) {
                    if ((activity as BaseActivity).getLocalePref() == "en") {
                        retailLink = "https://www.belsalio.com/app/ar-registration-en"
                    } else {
                        retailLink = "https://www.belsalio.com/app/ar-registration-ab"
                    }
                }else{
                    retailLink = "https://belsalio.com/app/govt-registration"
                }
                if (!TextUtils.isEmpty(retailLink)) {
                    Log.e("retail ", retailLink)
                    (activity as HomeActivity).open_web_view("", retailLink)
                }
            }
        // Toggles the adapter between its large and small row modes while the icon spins for 1000
        // ms. notifyDataSetChanged rebinds the visible rows so they take the new mode.
        RxView.clicks(rootView.findViewById<AppCompatImageView>(R.id.iv_changeview)).throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                rootView.findViewById<AppCompatImageView>(R.id.iv_changeview).rotateClockwise(1000)
                influenderAdapter.updateShowLarge()
                rootView.findViewById<RecyclerView>(R.id.rv_influencers).adapter!!.notifyDataSetChanged()
            }
        rootView.findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every text change is passed straight to the adapter's filter, including the
                // empty text produced when filterList clears the box.
                influenderAdapter.filter(s)
            }
            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    private fun initViews() {
        // The click position indexes list as it stands at the moment of the tap, since filterList
        // may have refilled it. A null supplierName or supplierId becomes the text "null" through
        // toString.
        rootView.findViewById<RecyclerView>(R.id.rv_redeem).adapter = RedeemAdapter(requireContext(), list, object : OnItemClickListener{
            override fun onItemClicked(position: Int) {
                addTracking(list[position].supplierName.toString(),list[position].supplierId.toString())
            }
        })
        // Both influencer lists and the initial showLarge value of false are handed over here. The
        // RecyclerView's adapter and influenderAdapter are the same object.
        influenderAdapter = InfluenderAdapter(requireContext(),listInfluencers,listInfluencersCopy,this,showLarge)
        rootView.findViewById<RecyclerView>(R.id.rv_influencers).adapter = influenderAdapter
    }
    /**
     * Builds the headers from the saved user, as tokenType plus a space plus accessToken, and from
     * the locale preference uppercased, so "en" becomes "EN". It shows the progress bar and stores
     * the subscription in the activity's disposable, replacing whatever was held there. The
     * request runs on the io scheduler and its result is handled on the main thread.
     */
    private fun addTracking(name:String,id:String) {
        val headerMap = HashMap<String, String>()
        headerMap["Authorization"] = (activity as BaseActivity).getSavedUser().tokenType.toString() + " " + (activity as BaseActivity).getSavedUser().accessToken
        headerMap["Accept-Language"] = (activity as BaseActivity).getLocalePref().uppercase(Locale.getDefault())
        (activity as BaseActivity).pBar(1)
        (activity as BaseActivity).disposable = ((activity as BaseActivity).retroClient!!.addTracking(headerMap, (activity as BaseActivity).getSavedUser().memberID.toString(), id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // as? yields null once the fragment is detached, so these calls are skipped
                // instead of throwing. A locale preference of "ar" in any case selects the Arabic
                // booking URL; any other locale selects the default one. Only the first element of
                // data is read.
                if ((activity as? BaseActivity)?.getLocalePref()?.lowercase(Locale.getDefault()) == "ar") {
                    val bookingUrl = it.data.get(0).mobilebookingarabicurl
                    val supplierWebViewEnabled = it.data.get(0).supplierWebViewEnabled
                    // An empty or null URL opens nothing, but the progress bar is still hidden
                    // afterwards.
                    if (!TextUtils.isEmpty(bookingUrl)) {
                        Log.e("mobilebookingarabicurl ", "" + bookingUrl)
                        // Comparing with true treats a null flag as false. So true opens the link
                        // through open_ACTION_VIEW, while false or null opens it in the in-app web
                        // view.
                        if (supplierWebViewEnabled == true) {
                            (activity as? HomeActivity)?.open_ACTION_VIEW(name, bookingUrl)
                        } else {
                            (activity as? HomeActivity)?.open_web_view(name, bookingUrl)
                        }
                    }
                } else {
                    val bookingUrl = it.data.get(0).mobilebookingurl
                    val supplierWebViewEnabled = it.data.get(0).supplierWebViewEnabled
                    if (!TextUtils.isEmpty(bookingUrl)) {
                        Log.e("mobilebookingurl ", "" + bookingUrl)
                        if (supplierWebViewEnabled == true) {
                            (activity as? HomeActivity)?.open_ACTION_VIEW(name, bookingUrl)
                        } else {
                            (activity as? HomeActivity)?.open_web_view(name, bookingUrl)
                        }
                    }
                }
                (activity as? BaseActivity)?.pBar(0)

            }, {
                (activity as? BaseActivity)?.pBar(0)
                // On failure the progress bar is hidden and the error is logged before being
                // passed to the activity's mOnError.
                Log.e("error", it.toString())
                (activity as? BaseActivity)?.mOnError(it)
            }))
    }
    /**
     * Dims all six tab labels and icons to 0.5 alpha, then raises the matching pair to 1. An
     * unknown value leaves every tab dimmed. The layout animation on rv_redeem runs in every case,
     * even when that list is hidden.
     */
    private fun setHeaderSelected(from: String) {
        rootView.findViewById<LinearLayout>(R.id.ll_hotels).alpha = .5f
        rootView.findViewById<LinearLayout>(R.id.ll_cars).alpha = .5f
        rootView.findViewById<LinearLayout>(R.id.ll_flights).alpha = .5f
        rootView.findViewById<LinearLayout>(R.id.ll_shopping).alpha = .5f
        rootView.findViewById<LinearLayout>(R.id.ll_dinning).alpha = .5f
        rootView.findViewById<LinearLayout>(R.id.ll_coupan).alpha = .5f
        rootView.findViewById<AppCompatImageView>(R.id.iv_hotels).alpha = .5f
        rootView.findViewById<AppCompatImageView>(R.id.iv_cars).alpha = .5f
        rootView.findViewById<AppCompatImageView>(R.id.iv_flights).alpha = .5f
        rootView.findViewById<AppCompatImageView>(R.id.iv_shopping).alpha = .5f
        rootView.findViewById<AppCompatImageView>(R.id.iv_dinning).alpha = .5f
        rootView.findViewById<AppCompatImageView>(R.id.iv_coupan).alpha = .5f
        when (from) {
            "HOTELS" -> {
                rootView.findViewById<AppCompatImageView>(R.id.iv_hotels).alpha = 1f
                rootView.findViewById<LinearLayout>(R.id.ll_hotels).alpha = 1f
            }
            "CARS" -> {
                rootView.findViewById<AppCompatImageView>(R.id.iv_cars).alpha = 1f
                rootView.findViewById<LinearLayout>(R.id.ll_cars).alpha = 1f
            }
            "FLIGHTS" -> {
                rootView.findViewById<AppCompatImageView>(R.id.iv_flights).alpha = 1f
                rootView.findViewById<LinearLayout>(R.id.ll_flights).alpha = 1f
            }
            "SHOPPING" -> {
                rootView.findViewById<AppCompatImageView>(R.id.iv_shopping).alpha = 1f
                rootView.findViewById<LinearLayout>(R.id.ll_shopping).alpha = 1f
            }
            "DINNING" -> {
                rootView.findViewById<AppCompatImageView>(R.id.iv_dinning).alpha = 1f
                rootView.findViewById<LinearLayout>(R.id.ll_dinning).alpha = 1f
            }
            "COUPANS" -> {
                rootView.findViewById<AppCompatImageView>(R.id.iv_coupan).alpha = 1f
                rootView.findViewById<LinearLayout>(R.id.ll_coupan).alpha = 1f
                // Posting defers the scroll until the view has been laid out, because fullScroll
                // needs measured widths. When this runs from onCreateView, nothing is measured
                // yet.
                rootView.findViewById<HorizontalScrollView>(R.id.bottom_btns).post {
                    rootView.findViewById<HorizontalScrollView>(R.id.bottom_btns)
                        .fullScroll(HorizontalScrollView.FOCUS_RIGHT)
                }
            }
        }
       runLayoutAnimation(rootView.findViewById<RecyclerView>(R.id.rv_redeem))
    }

    private fun filterList(from: String) {
        // DINNING is never stored. Because init replays the stored tab through filterList, storing
        // it would push DinningFragment again each time this screen is rebuilt; instead the
        // previous list tab comes back.
        if (from != "DINNING") {
            (activity as HomeActivity).homeViewModel.earnWithMorePartner.postValue(from)
        }
        // The coupons tab shows join-us and search and clears the search text. Every other tab
        // hides search, the coupon buttons and join-us.
        if (from == "COUPANS") {
            rootView.findViewById<LinearLayout>(R.id.cont_buttons_coupan).gone()
            rootView.findViewById<RelativeLayout>(R.id.cont_joinus).visible()
            rootView.findViewById<RelativeLayout>(R.id.cont_search).visible()
            rootView.findViewById<EditText>(R.id.et_search).setText("")
        } else if (from != "COUPANS") {
            rootView.findViewById<RelativeLayout>(R.id.cont_search).gone()
            rootView.findViewById<LinearLayout>(R.id.cont_buttons_coupan).gone()
            rootView.findViewById<RelativeLayout>(R.id.cont_joinus).gone()
        }
        when (from) {
            "HOTELS" -> {
                // Each category tab clears list, then copies in the suppliersData entries with one
                // fixed supplierCategoryId: HOTELS uses 1, CARS 2, FLIGHTS 5 and SHOPPING 6. For
                // example, entries with ids 1, 2 and 1 give HOTELS the first and third entries.
                // Entries with any other id appear under none of these tabs.
                list.clear()
                rootView.findViewById<RecyclerView>(R.id.rv_redeem).visible()
                rootView.findViewById<RelativeLayout>(R.id.cont_rv_influencers).gone()

                for (i in 0 until Singleton.suppliersData.size) {
                    if (Singleton.suppliersData[i].supplierCategoryId == 1) {
                        list.add(Singleton.suppliersData[i])
                    }
                }
            }
            "CARS" -> {
                list.clear()
                rootView.findViewById<RecyclerView>(R.id.rv_redeem).visible()
                rootView.findViewById<RelativeLayout>(R.id.cont_rv_influencers).gone()
                for (i in 0 until Singleton.suppliersData.size) {
                    if (Singleton.suppliersData[i].supplierCategoryId == 2) {
                        list.add(Singleton.suppliersData[i])
                    }
                }
            }
            "FLIGHTS" -> {
                list.clear()
                rootView.findViewById<RecyclerView>(R.id.rv_redeem).visible()
                rootView.findViewById<RelativeLayout>(R.id.cont_rv_influencers).gone()
                for (i in 0 until Singleton.suppliersData.size) {
                    if (Singleton.suppliersData[i].supplierCategoryId == 5) {
                        list.add(Singleton.suppliersData[i])
                    }
                }
            }
            "SHOPPING" -> {
                list.clear()
                rootView.findViewById<RecyclerView>(R.id.rv_redeem).visible()
                rootView.findViewById<RelativeLayout>(R.id.cont_rv_influencers).gone()
                for (i in 0 until Singleton.suppliersData.size) {
                    if (Singleton.suppliersData[i].supplierCategoryId == 6) {
                        list.add(Singleton.suppliersData[i])
                    }
                }
            }
            "DINNING" -> {
                // The dinning branch leaves list untouched, so rv_redeem keeps the previous tab's
                // items beneath the pushed screen.
                rootView.findViewById<EditText>(R.id.et_search).setText("")
                val fragment: Fragment = DinningFragment()
                (requireActivity() as HomeActivity).fragNavController.pushFragment(fragment)
            }
            "COUPANS" -> {
                rootView.findViewById<RelativeLayout>(R.id.cont_joinus).visible()
                rootView.findViewById<RecyclerView>(R.id.rv_redeem).gone()
                rootView.findViewById<RelativeLayout>(R.id.cont_rv_influencers).visible()
                // Influencers are fetched from the server every time the coupons tab is selected.
                // rv_redeem is hidden, but list keeps its old items.
                getInfluencers()
            }
        }
        // Runs for every tab, so the redeem adapter is always told that list may have changed. The
        // !! relies on initViews having set the adapter.
        rootView.findViewById<RecyclerView>(R.id.rv_redeem).adapter!!.notifyDataSetChanged()
    }

    /**
     * Sends the same authorization and language headers as addTracking. On a true status it
     * replaces both influencer lists with the response data and stores addData1. On a false status
     * it shows the message and leaves both lists unchanged. The progress bar is hidden in both
     * cases.
     */
    private fun getInfluencers() {
        val headerMap = HashMap<String, String>()
        headerMap["Authorization"] = (activity as BaseActivity).getSavedUser().tokenType.toString() + " " + (activity as BaseActivity).getSavedUser().accessToken
        headerMap["Accept-Language"] = (activity as BaseActivity).getLocalePref().uppercase(Locale.getDefault())

        (activity as BaseActivity).pBar(1)
        (activity as BaseActivity).disposable = ((activity as BaseActivity).retroClient!!.getInfluencers(headerMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if(it.status) {
                    listInfluencers.clear()
                    listInfluencers.addAll(it.data)
                    listInfluencersCopy.clear()
                    listInfluencersCopy.addAll(it.data)
                    retailLink = it.addData1
                    // This adapter is influenderAdapter, so the rows it shows now come from the
                    // refilled listInfluencers.
                    rootView.findViewById<RecyclerView>(R.id.rv_influencers).adapter!!.notifyDataSetChanged()
                } else{
                    (activity as? BaseActivity)?.toast(it.message)
                }
                (activity as? BaseActivity)?.pBar(0)
            }, {
                (activity as? BaseActivity)?.pBar(0)
                // As in addTracking, a failure hides the progress bar, is logged, and is passed to
                // mOnError.
                Log.e("error", it.toString())
                (activity as? BaseActivity)?.mOnError(it)
            }))
    }

    /**
     * The position indexes listInfluencers.
     */
    override fun onInfluencerClicked(position: Int) {
        (activity as HomeActivity).homeViewModel.influencerId.value = listInfluencers[position].influencerId.toString()
        // influencerId is set with value, not postValue, so it already holds the chosen id when
        // CouponsFragment is pushed. A null id is stored as the text "null".
        val fragment: Fragment = CouponsFragment()
        (requireActivity() as HomeActivity).fragNavController.pushFragment(fragment)
    }

    /**
     * Loads the layout animation resource onto the list. notifyDataSetChanged forces every row to
     * rebind, and scheduleLayoutAnimation makes the animation play on the next layout pass.
     */
    private fun runLayoutAnimation(recyclerView: RecyclerView) {
        val context = recyclerView.context
        val controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layoutanimation)
        recyclerView.layoutAnimation = controller
        recyclerView.adapter!!.notifyDataSetChanged()
        recyclerView.scheduleLayoutAnimation()
    }


}
