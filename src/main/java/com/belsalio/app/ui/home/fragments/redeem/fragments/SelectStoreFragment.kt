/*
 * Shows a searchable list of redeem brands for a membership partner or a chosen store, and lets
 * the user switch store from a bottom sheet. onCreateView fills the header, builds the adapter,
 * wires the listeners and then calls getRedeemBrands, whose result refills both brand lists that
 * the adapter shares. Tapping the store row calls getRedeemStores, and a successful reply opens
 * showCountriesBottomsheet, where a pick calls getRedeemBrands again. Both requests run on the io
 * scheduler, deliver on the main thread, show the host's progress bar with pBar(1) and hide it
 * with pBar(0), and assign their subscription to the host's disposable property.
 */
package com.belsalio.app.ui.home.fragments.redeem.fragments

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

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.belsalio.app.R
import com.belsalio.app.base.BaseActivity
import com.belsalio.app.custom.textview.RegularTextView
import com.belsalio.app.extensions.setGlide
import com.belsalio.app.models.home.network.redeem.getredeembrands.GetRedeemBrandsData
import com.belsalio.app.models.home.network.redeem.getredeembrands.GetRedeemBrandsModel
import com.belsalio.app.models.home.network.redeem.getredeemstores.GetRedeemStoresData
import com.belsalio.app.models.home.network.redeem.getredeemstores.GetRedeemStoresModel
import com.belsalio.app.ui.home.HomeActivity
import com.belsalio.app.ui.home.fragments.redeem.adapter.OnItemClickListener
import com.belsalio.app.ui.home.fragments.redeem.adapter.RedeemBrandsAdapter
import com.belsalio.app.ui.home.fragments.redeem.adapter.RedeemCountriesAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Lists redeem brands for the partner held in homeViewModel.getRedeemPartner. Picking a brand
 * opens SelectedStoreFragment, and picking a store from the sheet reloads the list for that store.
 */
class SelectStoreFragment : Fragment() {
    /**
     * Brands on screen and the list that onItemClicked indexes by position; the adapter gets this
     * same instance, so it is refilled in place with clear and addAll, not reassigned, or the
     * adapter would keep the old list.
     */
    private var redeemBrandsList: ArrayList<GetRedeemBrandsData> = arrayListOf()
    /**
     * Second list handed to the adapter, refilled with the same data together with
     * redeemBrandsList on each successful load.
     */
    private var redeemBrandsListCopy: ArrayList<GetRedeemBrandsData> = arrayListOf()
    private lateinit var rootView: View
    /**
     * Set only in initViews, and the search TextWatcher calls it, so initViews must run before
     * listeners.
     */
    private lateinit var redeemBrandsAdapter: RedeemBrandsAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_select_store, container, false)

        initViews()
        listeners()

        // getRedeemPartner must be set before this fragment opens, or the !! throws. The first
        // load uses the partner's membership code and currency; a later store pick reloads with
        // that store's own code and currency.
        getRedeemBrands(
            (activity as HomeActivity).homeViewModel.getRedeemPartner.value!!.membershipCode,
            (activity as HomeActivity).homeViewModel.getRedeemPartner.value!!.membershipCurrencyCode
        )

        return rootView
    }

    private fun initViews() {
        rootView.findViewById<AppCompatImageView>(R.id.iv_flag).setGlide((activity as HomeActivity).homeViewModel.getRedeemPartner.value!!.membershipParnterImageUrl)
        rootView.findViewById<RegularTextView>(R.id.tv_country).text = (activity as HomeActivity).homeViewModel.getRedeemPartner.value!!.membershipParnterName

        // The click gives an index into redeemBrandsList; selectedBrand is set before the push so
        // SelectedStoreFragment can read it from the shared homeViewModel.
        redeemBrandsAdapter = RedeemBrandsAdapter(requireContext(), redeemBrandsList, redeemBrandsListCopy, object : OnItemClickListener {
            override fun onItemClicked(position: Int) {
                val selectedStoreFragment = SelectedStoreFragment()
                (activity as HomeActivity).homeViewModel.selectedBrand.value = redeemBrandsList[position]
                (requireActivity() as HomeActivity).fragNavController.pushFragment(selectedStoreFragment)
            }
        })

        rootView.findViewById<RecyclerView>(R.id.rv_selectstore).adapter = redeemBrandsAdapter
    }

    private fun listeners() {
        // throttleFirst passes the first tap and drops others for 2 seconds, so a double tap makes
        // one stores request and one sheet.
        RxView.clicks(rootView.findViewById<RelativeLayout>(R.id.cont_email)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            getRedeemStores()
        }

        val filterEdit: EditText = rootView.findViewById(R.id.et_search)
        filterEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int,
                                           count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int,
                                       before: Int, count: Int) {
                // Filters on every text change, including when the field is cleared back to empty.
                redeemBrandsAdapter.filter(s)
            }
        })

        RxView.clicks(rootView.findViewById<AppCompatImageView>(R.id.iv_back)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            requireActivity().onBackPressed()
        }
    }

    private fun getRedeemStores() {
        val params: MutableMap<String, String> = HashMap()
        // Authorization header joins token type and access token with one space, for example
        // "Bearer" and "abc" give "Bearer abc".
        params["Authorization"] = (activity as BaseActivity).getSavedUser().tokenType + " " + (activity as BaseActivity).getSavedUser().accessToken
        // The saved locale preference is sent upper-cased, using the device's default locale for
        // the case rules.
        params["Accept-Language"] = (activity as BaseActivity).getLocalePref().uppercase(Locale.getDefault())

        (activity as BaseActivity).pBar(1)

        (activity as BaseActivity)
            .disposable = (
                (activity as BaseActivity).retroClient!!.getRedeemStores(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ it: GetRedeemStoresModel ->
                        (activity as? BaseActivity ?: return@subscribe).pBar(0)
                        // Reached only while the fragment is attached to a BaseActivity, since
                        // otherwise the reply is dropped above; a false status shows the server's
                        // message and opens no sheet.
                        if (it.status) {
                            showCountriesBottomsheet(it.data)
                        } else {
                            (activity as BaseActivity).toast(it.message)
                        }
                    }, { throwable: Throwable ->
                        (activity as? BaseActivity)?.pBar(0)
                        (activity as? BaseActivity)?.mOnError(throwable)
                        // On failure the progress bar is hidden and the host's mOnError runs
                        // before the error is logged.
                        Log.e("error", throwable.toString())
                    })
            )
    }

    /**
     * Loads brands for a store code and currency, from the partner at first and from a picked
     * store later; a failed or false-status reply leaves the current list on screen.
     */
    private fun getRedeemBrands(redeemStoreCode: String, redeemCurrency: String) {
        val params: MutableMap<String, String> = HashMap()
        params["Authorization"] = (activity as BaseActivity).getSavedUser().tokenType + " " + (activity as BaseActivity).getSavedUser().accessToken
        params["Accept-Language"] = (activity as BaseActivity).getLocalePref().uppercase(Locale.getDefault())

        (activity as BaseActivity).pBar(1)

        (activity as BaseActivity)
            .disposable = (
                (activity as BaseActivity).retroClient!!.getRedeemBrands(params, redeemStoreCode, redeemCurrency)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ it: GetRedeemBrandsModel ->
                        (activity as? BaseActivity ?: return@subscribe).pBar(0)
                        if (it.status) {
                            // Both lists are replaced with the reply's data, so a search filter
                            // left in the box is not applied to the new list until the text
                            // changes again.
                            redeemBrandsList.clear()
                            redeemBrandsList.addAll(it.data)
                            redeemBrandsListCopy.clear()
                            redeemBrandsListCopy.addAll(it.data)
                            // The adapter is reached through the RecyclerView, the same instance
                            // set in initViews, to redraw the refilled list.
                            rootView.findViewById<RecyclerView>(R.id.rv_selectstore).adapter!!.notifyDataSetChanged()
                        } else {
                            (activity as BaseActivity).toast(it.message)
                        }
                    }, { throwable: Throwable ->
                        (activity as? BaseActivity)?.pBar(0)
                        (activity as? BaseActivity)?.mOnError(throwable)
                        Log.e("error", throwable.toString())
                    })
            )
    }

    /**
     * Builds a new dialog on each call, filled with the store list from getRedeemStores.
     */
    fun showCountriesBottomsheet(data: ArrayList<GetRedeemStoresData>) {
        val bsd = BottomSheetDialog(requireActivity())
        bsd.setContentView(R.layout.bsd_countries)
        // Open the sheet expanded to the full screen height
        bsd.behavior.peekHeight = (Resources.getSystem().displayMetrics.heightPixels)
        bsd.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        val sheetInternal = bsd.findViewById<LinearLayout>(R.id.ll_design_bottom_sheet)
        // The sheet's inner layout gets the full display height too, so its content fills the
        // expanded sheet and is not cut at the default height.
        sheetInternal!!.layoutParams.height = (Resources.getSystem().displayMetrics.heightPixels)

        bsd.findViewById<RecyclerView>(R.id.rv_countries)!!.adapter = RedeemCountriesAdapter(requireActivity(), data, object : OnItemClickListener {
            override fun onItemClicked(position: Int) {
                // Header flag and name switch to the picked store at once, before its brands
                // arrive, and stay even if the reload fails.
                rootView.findViewById<RegularTextView>(R.id.tv_country).text = data[position].redeemStoreName
                rootView.findViewById<AppCompatImageView>(R.id.iv_flag).setGlide(data[position].redeemStoreImage)
                // Reloads with the picked store's own code and currency; the stores list from this
                // call is captured by the listener, so positions match this sheet only.
                getRedeemBrands(data[position].redeemStoreCode, data[position].redeemCurrency)
                // The sheet closes right after the request starts, without waiting for the reply.
                bsd.dismiss()
            }
        })

        bsd.show()
    }
}
