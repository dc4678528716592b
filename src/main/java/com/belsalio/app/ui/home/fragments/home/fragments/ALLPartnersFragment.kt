/*
 * Shows the partner offers of one category for a government id chosen by the app theme, and opens
 * a partner's detail screen either from the list or from a search bottom sheet. onCreateView reads
 * the theme and the categoryId argument, restores the shown list from the saved copy, wires the
 * views and fetches offers only when nothing is held yet. getCoupans fills both lists from the
 * network on the main thread and refreshes the adapter. Both click paths build a DinningFragment
 * and push it through the HomeActivity's fragNavController.
 */
package com.belsalio.app.ui.home.fragments.home.fragments

import android.content.res.Resources
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.R
import com.belsalio.app.base.BaseActivity
import com.belsalio.app.constants.Constants
import com.belsalio.app.extensions.gone
import com.belsalio.app.models.home.network.getall.GetAllCatPartnerData
import com.belsalio.app.models.home.network.getall.GetAllCatPrtnerModel
import com.belsalio.app.ui.home.HomeActivity
import com.belsalio.app.ui.home.fragments.home.fragments.adapters.AllPartnersSearchAdapter
import com.belsalio.app.ui.home.fragments.home.fragments.adapters.AllPartnersSearchClickListener
import com.belsalio.app.ui.home.fragments.home.fragments.adapters.All_CoupanAdapter
import com.belsalio.app.ui.home.fragments.home.fragments.adapters.OnAll_CoupanClickListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

class ALLPartnersFragment : Fragment(), OnAll_CoupanClickListener {

    lateinit var rootView: View
    var categoryId: String = ""
    lateinit var theme_code: String

    var governmentid = ""
    var list_coupans: ArrayList<GetAllCatPartnerData> = ArrayList()
    /**
     * Second list with the same contents as list_coupans after each load; the list and search
     * adapters both receive the two instances, and onCreateView restores from it.
     */
    var list_coupansCopy: ArrayList<GetAllCatPartnerData> = ArrayList()
    lateinit var coupanAdapter: All_CoupanAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_all_partners, container, false)

        theme_code = (activity as BaseActivity).getThemeCode()

        // The match ignores case, so "army" or "Army" also selects the first id; every other theme
        // code falls to the second.
        if (theme_code.equals("ARMY", true)) {
            governmentid = Constants.GOVERNMENT_ID_HOMAT_AL_WATAN.toString()
        } else {
            governmentid = Constants.GOVERNMENT_ID_EXTRA_MILES.toString()
        }

        categoryId = arguments?.getString("categoryId") ?: ""

        // Fields outlive the view when the fragment comes back from the back stack, so a recreated
        // view shows the earlier result from the copy.
        if (list_coupansCopy.size > 0) {
            list_coupans.clear()
            list_coupans.addAll(list_coupansCopy)
        }

        initViews()
        listeners()

        // The request runs only when the list is empty; a load that returned no partners is
        // therefore retried each time the view is created.
        if (list_coupans.size <= 0) {
            getCoupans()
        }

        return rootView
    }

    fun initViews() {

        // Hides the coupon selection bar.
        rootView.findViewById<RelativeLayout>(R.id.ll_select_coupan).gone()

        coupanAdapter = All_CoupanAdapter(requireContext(), list_coupans, list_coupansCopy, this)
        rootView.findViewById<RecyclerView>(R.id.rv_coupans).apply {
            adapter = coupanAdapter
        }

        // throttleFirst lets the first tap through and drops further taps for two seconds, so a
        // quick double tap opens one sheet, not two.
        RxView.clicks(rootView.findViewById(R.id.et_name))
            .throttleFirst(2, TimeUnit.SECONDS).subscribe {
                openSearchPartnersBSD()
            }
    }

    private fun getCoupans() {

        Log.e("getAllCategoryParnersOffers governmentid ", "" + governmentid)

        val params = HashMap<String, String>()
        // Header built as token type, a space, then the access token, e.g. "Bearer abc123".
        params["Authorization"] =
            (activity as BaseActivity).getSavedUser().tokenType + " " + (activity as BaseActivity).getSavedUser().accessToken
        params["Accept-Language"] = (activity as BaseActivity).getLocalePref().uppercase(Locale.getDefault())

        (activity as BaseActivity).pBar(1)
        (activity as BaseActivity).disposable = (
            (activity as BaseActivity).retroClient!!.getAllCategoryParnersOffers(
                params,
                categoryId,
                governmentid
            )

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ model: GetAllCatPrtnerModel ->

                    list_coupans.clear()
                    // Both lists get the same new data so the copy stays in step with what the
                    // adapter shows.
                    list_coupans.addAll(model.data)
                    list_coupansCopy.clear()
                    list_coupansCopy.addAll(model.data)
                    // Refreshes the whole list before the progress bar is hidden; the same hide
                    // also runs on error.
                    coupanAdapter.notifyDataSetChanged()
                    (activity as? BaseActivity)?.pBar(0)

                }, {
                    (activity as? BaseActivity)?.pBar(0)
                    Log.e("error", it.toString())
                    (activity as? BaseActivity)?.mOnError(it)
                })
        )
    }

    private fun listeners() {
        // Same two-second throttle as the search field, so one burst of taps triggers a single
        // back navigation.
        RxView.clicks(rootView.findViewById(R.id.iv_back))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                requireActivity().onBackPressed()
            }
    }

    override fun onAll_CoupanClick(position: Int, partner: GetAllCatPartnerData) {

        Log.e(" onAll_CoupanClick position ", "" + position)
        Log.e(" onAll_CoupanClick partner_name ", "" + partner.partner_name)
        Log.e(" onAll_CoupanClick partner_detail_id ", "" + partner.partner_detail_id)
        Log.e(
            " onAll_CoupanClick partner_detail_discount ",
            "" + partner.partner_detail_discount
        )


        // The detail screen receives the partner detail id as a string plus this screen's
        // categoryId.
        var fragment = DinningFragment()
        fragment.arguments = bundleOf(
            "restaurant_id" to partner.partner_detail_id.toString(),
            "categoryId" to categoryId
        )
        (requireActivity() as HomeActivity).fragNavController.pushFragment(fragment)
    }

    fun openSearchPartnersBSD() {


        val dialog = BottomSheetDialog(requireActivity())
        dialog.setContentView(R.layout.bsd_dinning_search_city)
        // Peek height is the screen height divided by 1.3, e.g. 2340 px gives 1800 px; the state
        // is then set to expanded.
        dialog.behavior.peekHeight = 1.3.let { Resources.getSystem().displayMetrics.heightPixels / it }
            .toInt()
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        // The sheet's root layout gets the same height so its list has a fixed area to scroll in.
        dialog.findViewById<LinearLayout>(R.id.ll_bottom_sheet_search_city)!!.layoutParams.height =
            1.3.let { Resources.getSystem().displayMetrics.heightPixels / it }.toInt()


        // The search adapter gets the same two list instances as the main adapter.
        val adapter = AllPartnersSearchAdapter(requireActivity(), list_coupans, list_coupansCopy, object : AllPartnersSearchClickListener {
            override fun onItemClicked(position: Int, partner: GetAllCatPartnerData) {

                Log.e(" openSearchAllBSD position ", "" + position)
                Log.e(" openSearchAllBSD partner_detail_id ", "" + partner.partner_detail_id)
                Log.e(" openSearchAllBSD partner_name ", "" + partner.partner_name)


                var fragment = DinningFragment()
                // This path passes only restaurant_id to the detail screen.
                fragment.arguments = bundleOf(
                    "restaurant_id" to partner.partner_detail_id.toString()
                )
                (requireActivity() as HomeActivity).fragNavController.pushFragment(fragment)

                // Dismissed after the push so the sheet closes over the new screen.
                dialog.dismiss()
            }
        })
        dialog.findViewById<RecyclerView>(R.id.rv_search_city)!!.adapter = adapter


        val etSearch = dialog.findViewById<EditText>(R.id.et_name)!!
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Every keystroke hands the whole current text to the adapter's filter.
                adapter.filter(s)
            }

            override fun afterTextChanged(s: Editable) {

            }
        })



        dialog.show()

    }
}
