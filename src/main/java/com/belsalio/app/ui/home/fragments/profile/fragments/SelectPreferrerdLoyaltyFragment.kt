/*
 * Fetches the user's other memberships from the server, lists them, and lets the user pick one.
 * onCreateView inflates the layout, starts the request, then wires the back button. A successful
 * response fills membershipData and hands it to a new adapter. A row tap reads that same list by
 * position, stores the entry in Singleton and pushes PreferredProgramFragment.
 */
package com.belsalio.app.ui.home.fragments.profile.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.belsalio.app.R
import com.belsalio.app.base.BaseActivity
import com.belsalio.app.models.home.network.getothermembership.GetOtherMembershipdata
import com.belsalio.app.singleton.Singleton
import com.belsalio.app.ui.home.HomeActivity
import com.belsalio.app.ui.home.fragments.profile.fragments.adapters.SelectPrefferedLoayltyProgramAdapter
import com.belsalio.app.ui.home.fragments.profile.fragments.adapters.SelectPrefferedLoayltyProgramListener
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_select_preferrerd_loyalty.view.*
import java.util.Locale
import java.util.concurrent.TimeUnit

class SelectPreferrerdLoyaltyFragment : Fragment(), SelectPrefferedLoayltyProgramListener {
    /**
     * Assigned in onCreateView; getMembership and listeners reach child views through it, so they
     * may only run after inflation.
     */
    lateinit var rootView: View
    /**
     * Shared with the adapter by reference and read by onitemClicked, so its order must match the
     * rows shown.
     */
    var membershipData:ArrayList<GetOtherMembershipdata> =ArrayList<GetOtherMembershipdata>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflation must happen before initViews and listeners, since both dereference rootView.
        rootView = inflater.inflate(R.layout.fragment_select_preferrerd_loyalty, container, false)
        initViews()
        listeners()
        return rootView
    }

    private fun listeners() {
        // throttleFirst passes the first tap and drops any others in the following 2 seconds, so a
        // double tap navigates back once.
        RxView.clicks(rootView.iv_back).throttleFirst(2L, TimeUnit.SECONDS).subscribe {
            requireActivity().onBackPressed()
        }
    }

    private fun initViews() {
        getMembership()
    }

    private fun getMembership() {
        val map = HashMap<String, String>()
        // The header value is the saved token type, a single space, then the access token.
        map["Authorization"] = (activity as BaseActivity).getSavedUser().tokenType + " " + (activity as BaseActivity).getSavedUser().accessToken
        // The saved locale preference is sent upper-cased.
        map["Accept-Language"] = (activity as BaseActivity).getLocalePref().uppercase(Locale.getDefault())
        (activity as BaseActivity).pBar(1)
        (activity as BaseActivity).disposable = (activity as BaseActivity).retroClient!!.getOtherMembership(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ model ->
                if (model.status) {
                    // Clearing first makes a repeated load replace the rows instead of appending
                    // duplicates.
                    membershipData.clear()
                    membershipData.addAll(model.data)
                    // A fresh adapter is built on every success, wrapping the same list, with this
                    // fragment as its click listener.
                    rootView.rv_loyaltyprogram.adapter =
                        SelectPrefferedLoayltyProgramAdapter(rootView.context, membershipData,this)
                } else {
                    (activity as? BaseActivity)?.toast(model.message)
                }
                (activity as? BaseActivity)?.pBar(0)
            }, {
                (activity as? BaseActivity)?.pBar(0)
                // The progress bar has already been hidden on this path; the error is then passed
                // to mOnError.
                Log.e("error", it.toString())
                (activity as? BaseActivity)?.mOnError(it)
            })
    }

    override fun onitemClicked(position: Int) {
        // The position is used directly as an index into membershipData.
        Singleton.selectedOtherMembership=membershipData.get(position)
        val fragment = PreferredProgramFragment()
        (requireActivity() as HomeActivity).fragNavController.pushFragment(fragment)
    }

}
