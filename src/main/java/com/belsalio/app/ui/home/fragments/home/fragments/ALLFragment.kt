/*
 * Shows a fragment listing all partner categories, with a row of category tabs, a "join us" panel
 * and a search sheet. On view creation it reads the theme code to choose a government id and
 * header views, then fills the list from Singleton.all_tab_list and refreshes it from the network
 * through getAllCategory. The fragment list, its adapter and the search sheet's adapter all share
 * listAll and listAllCopy, so each refresh updates both views in place. Tab clicks push other
 * fragments through HomeActivity.fragNavController, and isJoinus decides whether the back key
 * restores the list or goes back in the activity.
 */
package com.belsalio.app.ui.home.fragments.home.fragments

import android.annotation.SuppressLint
import android.content.res.Resources
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import com.belsalio.app.R
import com.belsalio.app.base.BaseActivity
import com.belsalio.app.constants.Constants
import com.belsalio.app.custom.textview.BoldTextView
import com.belsalio.app.extensions.gone
import com.belsalio.app.extensions.visible
import com.belsalio.app.models.home.network.getall.GetAllCatData
import com.belsalio.app.models.home.network.getall.GetAllCatModel
import com.belsalio.app.singleton.Singleton
import com.belsalio.app.ui.home.HomeActivity
import com.belsalio.app.ui.home.fragments.home.fragments.adapters.AllSearchAdapter
import com.belsalio.app.ui.home.fragments.home.fragments.adapters.AllSearchAdapterClickListener
import com.belsalio.app.ui.home.fragments.home.fragments.adapters.All_Adapter
import com.belsalio.app.ui.home.fragments.home.fragments.adapters.OnAllItemClick
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

class ALLFragment : Fragment(), OnAllItemClick, LifecycleOwner {

    lateinit var rootView: View
    /**
     * Rows the list adapter and the search adapter draw; it is filled only by clear and addAll, so
     * both adapters keep the same instance.
     */
    var listAll = ArrayList<GetAllCatData>()
    /**
     * Second copy of the rows, handed to both adapters next to listAll and refilled at the same
     * moments.
     */
    var listAllCopy = ArrayList<GetAllCatData>()
    /**
     * True only while the "join us" panel is open, set by the cont_joinus click; the back key
     * reads it to close the panel instead of leaving the screen.
     */
    var isJoinus = false
    /**
     * Passed to All_Adapter at creation and never changed in this file, so it stays false.
     */
    var showLarge = false
    lateinit var all_Adapter: All_Adapter
    lateinit var theme_code: String
    /**
     * Overwritten from the response's addData1, and again by the retail click just before it is
     * used.
     */
    var retailLink = ""
    /**
     * Sent with the category request; it must be set before initViews runs, because initViews
     * starts that request.
     */
    var governmentid = ""

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_all, container, false)
        theme_code = (activity as BaseActivity).getThemeCode()

        // An "ARMY" theme code, in any letter case, selects the first government id; every other
        // theme selects the second.
        if (theme_code.equals("ARMY", true)) {
            governmentid = Constants.GOVERNMENT_ID_HOMAT_AL_WATAN.toString()
        } else {
            governmentid = Constants.GOVERNMENT_ID_EXTRA_MILES.toString()
        }

        (activity as HomeActivity).homeViewModel.earnWithMorePartner.value = "ALL"
        initViews()
        initHeaderViews()
        // init runs after the value is set to "ALL" just above, so the coupan tab is the one
        // highlighted on entry.
        init()

        // The key listener only receives events while rootView holds focus, so the view is made
        // focusable and focused before the listener is attached.
        rootView.isFocusableInTouchMode = true
        rootView.requestFocus()
        rootView.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {

                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    // Only ACTION_DOWN is consumed; ACTION_UP falls through and returns false.
                    // With the panel open the first back press closes it, and the next one reaches
                    // HomeActivity.onBackPressed.
                    if (event.action == KeyEvent.ACTION_DOWN) {

                        if (isJoinus) {
                            call_coupons()
                        } else
                            (activity as HomeActivity).onBackPressed()

                        return true
                    }
                }

                return false
            }
        })


        // The influencer container is hidden each time the view is created, although listeners()
        // still attaches its click handler.
        rootView.findViewById<RelativeLayout>(R.id.cont_asinfluencer).gone()
        listeners()
        return rootView


    }

    override fun onResume() {
        super.onResume()


    }


    override fun onStart() {
        super.onStart()

    }

    /**
     * The tab is highlighted only when earnWithMorePartner holds a value. A null leaves every
     * tab at full alpha.
     */
    private fun init() {
        (activity as HomeActivity).homeViewModel.earnWithMorePartner.value?.let {
            setHeaderSelected(
                it
            )
        }
    }

    /**
     * Reverses the cont_joinus click: it hides the menus and shows the join panel, search bar and
     * list again, then clears isJoinus so the next back press leaves the screen.
     */
    private fun call_coupons() {
        rootView.findViewById<LinearLayout>(R.id.cont_buttons_coupan).gone()
        rootView.findViewById<View>(R.id.ll_home_menu).gone()
        rootView.findViewById<View>(R.id.ll_partner_ship_all).gone()
        rootView.findViewById<RelativeLayout>(R.id.cont_joinus).visible()
        rootView.findViewById<RelativeLayout>(R.id.cont_search).visible()
        rootView.findViewById<RecyclerView>(R.id.rv_all).visible()
        isJoinus = false
    }


    @SuppressLint("CheckResult")
    private fun listeners() {
        // throttleFirst lets only the first click in each two-second window through, so a double
        // tap pushes one fragment. Each category handler stores the category in
        // earnWithMorePartner and passes the same string under "from".
        RxView.clicks(rootView.findViewById(R.id.cont_hotels)).throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                val fragment = EarnwithmorePartnersFragment()
                (activity as HomeActivity).homeViewModel.earnWithMorePartner.value = "HOTELS"
                fragment.arguments = bundleOf("from" to "HOTELS")
                (requireActivity() as HomeActivity).fragNavController.pushFragment(fragment)
                // Pushing another fragment resets isJoinus, so the panel state does not carry over
                // to the next back press.
                isJoinus = false
            }
        RxView.clicks(rootView.findViewById(R.id.cont_car)).throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                val fragment = EarnwithmorePartnersFragment()
                fragment.arguments = bundleOf("from" to "CARS")
                (activity as HomeActivity).homeViewModel.earnWithMorePartner.value = "CARS"
                (requireActivity() as HomeActivity).fragNavController.pushFragment(fragment)
                isJoinus = false
            }
        RxView.clicks(rootView.findViewById(R.id.cont_flights)).throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                val fragment = EarnwithmorePartnersFragment()
                fragment.arguments = bundleOf("from" to "FLIGHTS")
                (activity as HomeActivity).homeViewModel.earnWithMorePartner.value = "FLIGHTS"
                (requireActivity() as HomeActivity).fragNavController.pushFragment(fragment)
                isJoinus = false
            }
        RxView.clicks(rootView.findViewById(R.id.cont_shopping))
            .throttleFirst(2, TimeUnit.SECONDS).subscribe {
                val fragment = EarnwithmorePartnersFragment()
                fragment.arguments = bundleOf("from" to "SHOPPING")
                (activity as HomeActivity).homeViewModel.earnWithMorePartner.value = "SHOPPING"
                (requireActivity() as HomeActivity).fragNavController.pushFragment(fragment)
                isJoinus = false
            }
        RxView.clicks(rootView.findViewById(R.id.cont_dinning)).throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                // Dining pushes its own fragment and changes neither earnWithMorePartner nor the
                // "from" argument.
                val fragment = DinningFragment()
                (requireActivity() as HomeActivity).fragNavController.pushFragment(fragment)
                isJoinus = false
            }
        RxView.clicks(rootView.findViewById(R.id.cont_coupons)).throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {

                // Unlike the other category clicks, coupons leaves isJoinus unchanged.
                val fragment = EarnwithmorePartnersFragment()
                fragment.arguments = bundleOf("from" to "COUPANS")
                (activity as HomeActivity).homeViewModel.earnWithMorePartner.value = "COUPANS"
                (requireActivity() as HomeActivity).fragNavController.pushFragment(fragment)
            }
        RxView.clicks(rootView.findViewById(R.id.cont_joinus)).throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                // Opening the join panel shows both menus and hides the list and search bar;
                // call_coupons undoes exactly these six changes.
                rootView.findViewById<LinearLayout>(R.id.cont_buttons_coupan).visible()
                rootView.findViewById<View>(R.id.ll_home_menu).visible()
                rootView.findViewById<View>(R.id.ll_partner_ship_all).visible()
                rootView.findViewById<RelativeLayout>(R.id.cont_joinus).gone()
                rootView.findViewById<RelativeLayout>(R.id.cont_search).gone()
                rootView.findViewById<RecyclerView>(R.id.rv_all).gone()
                isJoinus = true
            }
        RxView.clicks(rootView.findViewById(R.id.cont_asinfluencer)).throttleFirst(2,
            TimeUnit.SECONDS)
            .subscribe {

                val fragment = AsInfluencerFragment()
                (requireActivity() as HomeActivity).fragNavController.pushFragment(fragment)
            }
        RxView.clicks(rootView.findViewById(R.id.cont_retail)).throttleFirst(2,
            TimeUnit.SECONDS)
            .subscribe {

                // The theme is read again at click time, and the link is chosen from it, replacing
                // any addData1 value stored by getAllCategory.
                theme_code = (activity as BaseActivity).getThemeCode()

                if (theme_code.equals("ARMY", true)) {

                    // An "ARMY" theme with locale pref exactly "en" (the check is case-sensitive)
                    // gets one link, other "ARMY" locales get a second, and every other theme gets
                    // a third.
                    if ((activity as BaseActivity).getLocalePref().equals("en"))
                        retailLink = "https://www.rewards-portal.example/app/ar-registration-en"
                    else
                        retailLink = "https://www.rewards-portal.example/app/ar-registration-ab"

                } else {
                    retailLink = "https://rewards-portal.example/app/govt-registration"
                }


                if (!TextUtils.isEmpty(retailLink)) {
                    Log.e(" retailLink ", "" + retailLink)
                    (activity as HomeActivity).open_web_view(
                        "",
                       retailLink
                    )
                }

            }

        RxView.clicks(rootView.findViewById(R.id.txt_search)).throttleFirst(2,
            TimeUnit.SECONDS)
            .subscribe {

                // The search sheet is throttled like the other buttons, so one tap opens only one
                // sheet.
                openSearchAllBSD()
            }

    }

    /**
     * Exactly one of the two header views inside ll_partner_ship_all is visible: the text for the
     * "ARMY" theme, the image for every other theme.
     */
    private fun initHeaderViews() {

        if (theme_code.equals("ARMY", true)) {
            rootView.findViewById<View>(R.id.ll_partner_ship_all).findViewById<BoldTextView>(R.id.tv_header_with).setVisibility(
                View.VISIBLE)
            rootView.findViewById<View>(R.id.ll_partner_ship_all).findViewById<AppCompatImageView>(R.id.img_bookingdotcom).setVisibility(View.GONE)
        } else{
            rootView.findViewById<View>(R.id.ll_partner_ship_all).findViewById<BoldTextView>(R.id.tv_header_with).setVisibility(
                View.GONE)
            rootView.findViewById<View>(R.id.ll_partner_ship_all).findViewById<AppCompatImageView>(R.id.img_bookingdotcom).setVisibility(View.VISIBLE)

        }

    }

    /**
     * Starts with both menus hidden, the layout the join panel later reverses.
     */
    private fun initViews() {

        rootView.findViewById<View>(R.id.ll_home_menu).gone()
        rootView.findViewById<View>(R.id.ll_partner_ship_all).gone()

        // The cached rows are copied in first, so a previous load shows right away while the
        // network refresh runs.
        listAllCopy.clear()
        listAllCopy.addAll(Singleton.all_tab_list)

        // With an empty cache, listAll is left as it was and the list stays empty until the
        // response arrives.
        if (listAllCopy.size > 0) {
            listAll.clear()
            listAll.addAll(listAllCopy)
        }

        all_Adapter = All_Adapter(requireContext(), listAll, listAllCopy, this, showLarge)
        rootView.findViewById<RecyclerView>(R.id.rv_all).adapter = all_Adapter

        // The spinner is shown only when there is nothing cached to display; with rows already
        // cached, the refresh runs silently.
        if (listAll.size <= 0) {
            getAllCategory(true)
        } else {
            getAllCategory(false)
        }


    }

    /**
     * Dims all six tabs and their icons to 0.5 alpha, then raises the matching one to 1. For
     * example, "ALL" and "COUPANS" both raise the coupan tab, while an unknown value leaves all
     * six dimmed.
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
            "ALL" -> {
                rootView.findViewById<AppCompatImageView>(R.id.iv_coupan).alpha = 1f
                rootView.findViewById<LinearLayout>(R.id.ll_coupan).alpha = 1f
            }
            "COUPANS" -> {
                rootView.findViewById<AppCompatImageView>(R.id.iv_coupan).alpha = 1f
                rootView.findViewById<LinearLayout>(R.id.ll_coupan).alpha = 1f
            }
        }
    }


    /**
     * When isFirstTime is true, pBar(1) is shown before the request, and both the success path and
     * the error path call pBar(0).
     */
    private fun getAllCategory(isFirstTime : Boolean) {

        Log.e("getAllCategoryParnersOffers governmentid ", governmentid)
        val map: HashMap<String, String> = HashMap()
        // Builds the header as tokenType, a space, then accessToken; for example, type "T" and
        // token "x" give "T x".
        map["Authorization"] = (activity as BaseActivity).getSavedUser().tokenType + " " + (activity as BaseActivity).getSavedUser().accessToken
        // The locale pref is uppercased, so "en" is sent as "EN".
        map["Accept-Language"] = ((activity as BaseActivity).getLocalePref()).uppercase(Locale.getDefault())

        if (isFirstTime){
            (activity as BaseActivity).pBar(1)
        }
        (activity as BaseActivity).disposable =
            (activity as BaseActivity).retroClient!!.getAllCategory(map,governmentid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ model: GetAllCatModel ->
                if (model.status) {
                    // The rows replace the fragment's two lists and the shared Singleton cache, so
                    // the next initViews starts from this response.
                    listAll.clear()
                    listAll.addAll(model.data)
                    listAllCopy.clear()
                    listAllCopy.addAll(model.data)
                    Singleton.all_tab_list.clear()
                    Singleton.all_tab_list.addAll(model.data)

                    // Both loads notify the adapter, since the refresh may differ from the cached rows.
                    rootView.findViewById<RecyclerView>(R.id.rv_all).adapter!!.notifyDataSetChanged()

                    // Stores addData1, but the retail click replaces it before opening any link.
                    retailLink=model.addData1
                    Log.e(" retailLink ", "" + retailLink)
                } else {
                    (activity as? BaseActivity)?.toast(model.message)
                }

                if (isFirstTime)
                    (activity as? BaseActivity)?.pBar(0)


            }) { e: Throwable ->
                if (isFirstTime)
                    (activity as? BaseActivity)?.pBar(0)
                // Failures hide the spinner only if it was shown, then hand the error to the
                // activity's mOnError.
                Log.e("error", e.toString())
                (activity as? BaseActivity)?.mOnError(e)

            }


    }

    /**
     * Only categories with a supplier_count above zero open a partner list; a count of zero
     * ignores the tap. The id is passed as a string under "categoryId".
     */
    override fun onAllClicked(position: Int, all_cat_object: GetAllCatData) {

        Log.e(" onAllClicked position ", "" + position)
        Log.e(" onAllClicked cat_name ", "" + all_cat_object.display_name_english)
        Log.e(" onAllClicked cat_id ", "" + all_cat_object.supplier_category_id)
        if (all_cat_object.supplier_count > 0) {
            val fragment = ALLPartnersFragment()
            fragment.arguments =
                bundleOf("categoryId" to all_cat_object.supplier_category_id.toString())
            (requireActivity() as HomeActivity).fragNavController.pushFragment(fragment)
        }
    }

    private fun runLayoutAnimation(recyclerView: RecyclerView) {
        val context = recyclerView.context
        val controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layoutanimation)
        recyclerView.layoutAnimation = controller
        recyclerView.adapter!!.notifyDataSetChanged()
        recyclerView.scheduleLayoutAnimation()
    }

    /**
     * Builds a bottom sheet that searches the same rows as the main list. Typing filters the
     * search adapter, and picking a category navigates the same way onAllClicked does.
     */
    fun openSearchAllBSD() {

        val bsd = BottomSheetDialog(requireActivity())
        bsd.setContentView(R.layout.bsd_dinning_search_city)

        //make max screen height - here it is screen height / 1.3
        val beh = bsd.behavior
        // Uses the whole screen height from system resources divided by 1.3; for example, 2340
        // pixels give 1800. The peek height and the container height get the same value, and the
        // sheet opens fully expanded.
        beh.peekHeight = (Resources.getSystem().displayMetrics.heightPixels / 1.3).toInt()
        beh.state = BottomSheetBehavior.STATE_EXPANDED

        // The !! throws if the layout lacks this container; the et_name lookup below uses ?.
        // instead, so a missing field only skips filtering.
        bsd.findViewById<LinearLayout>(R.id.ll_bottom_sheet_search_city)!!.layoutParams.height =
            (Resources.getSystem().displayMetrics.heightPixels / 1.3).toInt()


        val listener = object : AllSearchAdapterClickListener {
            override fun onItemClicked(position: Int, all_cat_object: GetAllCatData) {
                Log.e(" openSearchAllBSD position ", "" + position)
                Log.e(" openSearchAllBSD cat_name ", "" + all_cat_object.display_name_english)
                Log.e(" openSearchAllBSD cat_id ", "" + all_cat_object.supplier_category_id)
                if (all_cat_object.supplier_count > 0) {
                    val fragment = ALLPartnersFragment()
                    fragment.arguments =
                        bundleOf("categoryId" to all_cat_object.supplier_category_id.toString())
                    (requireActivity() as HomeActivity).fragNavController.pushFragment(fragment)
                    // The sheet is dismissed only when navigation happens; tapping a category with
                    // no suppliers leaves it open.
                    bsd.dismiss()

                }

            }
        }


        // The search adapter gets the same list instances as the main adapter, so rows refreshed
        // by getAllCategory also appear here.
        val adapter = AllSearchAdapter(requireActivity(), listAll, listAllCopy, listener)

        bsd.findViewById<RecyclerView>(R.id.rv_search_city)!!.adapter = adapter

        bsd.findViewById<TextView>(R.id.et_name)?.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Filters on every text change, including deletions, passing the whole current
                // text each time.
                adapter.filter(s)
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        bsd.show()

    }

}
