/*
 * Shows a member's miles records in a list with three tabs (all, approved, pending), loaded from
 * the server when the view is created. onCreateView inflates the layout, binds an adapter to the
 * combined list, wires throttled tab clicks and then starts the request. A successful response
 * refills the combined list, and filterData splits it into pending and approved lists by type
 * code. A tab click swaps in a new adapter over one of the three lists and recolors the tabs
 * through setSelected, and a row click pushes the redeem screen.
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
import com.belsalio.app.extensions.setTint
import com.belsalio.app.models.home.network.getpendingandapprovedmiles.GetPendingAndApprovedMiles
import com.belsalio.app.models.home.network.getpendingandapprovedmiles.GetPendingAndApprovedMilesData
import com.belsalio.app.ui.home.HomeActivity
import com.belsalio.app.ui.home.fragments.profile.fragments.adapters.MilesStatusAdapter
import com.belsalio.app.ui.home.fragments.profile.fragments.adapters.OnItemClickMilesStatus
import com.belsalio.app.ui.home.fragments.redeem.RedeemFragment
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_miles_status.view.*
import java.util.concurrent.TimeUnit

/**
 * The fragment passes itself to each adapter it creates, so it is the row click handler for every
 * tab.
 */
class MilesStatusFragment : Fragment(), OnItemClickMilesStatus {
    private lateinit var rootView: View
    /**
     * The first adapter holds this same list instance, so refilling it in place and notifying that
     * adapter refreshes the all tab without making a new adapter.
     */
    private var listPendingAndApproved : ArrayList<GetPendingAndApprovedMilesData> = ArrayList()
    /**
     * Only filterData fills this list and the approved list, so both stay empty until a successful
     * response arrives.
     */
    private var listPending : ArrayList<GetPendingAndApprovedMilesData> = ArrayList()
    private var listApproved : ArrayList<GetPendingAndApprovedMilesData> = ArrayList()





    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_miles_status, container, false)
        // initviews must run before the request, because the success callback calls
        // notifyDataSetChanged on the adapter through a non-null assertion.
        initviews()
        listeners()
        getPendingAndApprovedMiles()

        // Inflate the layout for this fragment
        return rootView
    }

    private fun listeners() {
        // throttleFirst passes the first click and drops any other click for the next two seconds,
        // so a double tap on back only triggers one back press.
        RxView.clicks(rootView.iv_back).throttleFirst(2, TimeUnit.SECONDS).subscribe{requireActivity().onBackPressed()}

        RxView.clicks(rootView.cont_all).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            // Each tap builds a fresh adapter over the chosen list instead of changing the current
            // adapter's data.
            rootView.rv_milesstatus.adapter = MilesStatusAdapter(requireContext(),listPendingAndApproved, this)
            setSelected(1)
        }

        RxView.clicks(rootView.cont_approved).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            rootView.rv_milesstatus.adapter = MilesStatusAdapter(requireContext(), listApproved, this)
            setSelected(2)
        }

        RxView.clicks(rootView.cont_pending).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            rootView.rv_milesstatus.adapter = MilesStatusAdapter(requireContext(), listPending, this)
            setSelected(3)
        }
    }

    /**
     * Position 1 marks all, 2 approved and 3 pending, as the listeners pass them. Any other value
     * leaves all three tabs in the unselected color.
     */
    fun setSelected(position : Int)
    {
       // Every tab is reset to the unselected color first, so only the chosen tab ends up black.
       var  color = rootView.resources.getColor(R.color.unselected_miles)
        rootView.ic_all.setTint(color)
        rootView.tv_all.setTextColor(rootView.resources.getColor(R.color.unselected_miles))
        rootView.ic_approved.setTint(color)
        rootView.tv_approved.setTextColor(rootView.resources.getColor(R.color.unselected_miles))
        rootView.ic_pending.setTint(color)
        rootView.tv_pending.setTextColor(rootView.resources.getColor(R.color.unselected_miles))

        when(position){
            1->{
                rootView.ic_all.setTint(rootView.resources.getColor(R.color.black))
                rootView.tv_all.setTextColor(rootView.resources.getColor(R.color.black))
            }
            2->{
                rootView.ic_approved.setTint(rootView.resources.getColor(R.color.black))
                rootView.tv_approved.setTextColor(rootView.resources.getColor(R.color.black))
            }
            3->{
                rootView.ic_pending.setTint(rootView.resources.getColor(R.color.black))
                rootView.tv_pending.setTextColor(rootView.resources.getColor(R.color.black))
            }
        }
    }

    private fun initviews() {
        // The combined list is still empty here, so the list shows nothing until the response
        // arrives.
        rootView.rv_milesstatus.adapter = MilesStatusAdapter(requireContext(),listPendingAndApproved, this)

    }
    private fun getPendingAndApprovedMiles()
    {

        val requestHeaders = HashMap<String, String>()
        // The header value is the user's token type and access token joined by one space.
        val authorization =
            "${(activity as BaseActivity).user.tokenType} ${(activity as BaseActivity).user.accessToken}"
        requestHeaders.put("Authorization", authorization)
        // The stored locale preference is sent in upper case.
        requestHeaders.put("Accept-Language", (activity as BaseActivity).getLocalePref().toUpperCase())


        (activity as BaseActivity).pBar(1)
        (activity as BaseActivity).disposable = ((activity as BaseActivity).retroClient!!.getPendingAndApprovedMiles(
            requestHeaders,
            (activity as BaseActivity).user.memberID.toString()
        )
            .subscribeOn(
                Schedulers.io()
            )
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe(
                { data: GetPendingAndApprovedMiles ->
                    if (data.status) {

                        // The lists are cleared first, since the fragment reloads them on every
                        // return. filterData must run after this line because it splits this
                        // combined list.
                        listPendingAndApproved.clear()
                        listPending.clear()
                        listApproved.clear()
                        listPendingAndApproved.addAll(data.data)
                        if (listPendingAndApproved.size > 0)
                        {
                            // The total miles label comes from the first record only. With an
                            // empty list it is not set and keeps its previous text.
                            rootView.tv_totalavailablemiles.setText(listPendingAndApproved.get(0).totalMiles)
                        }
                        rootView.rv_milesstatus.adapter!!.notifyDataSetChanged()
                        filterData()
                    } else {
                        (activity as? BaseActivity)?.toast(data.message)
                    }


                    (activity as? BaseActivity)?.pBar(0)
                }
            ) { e: Throwable ->
                (activity as? BaseActivity)?.pBar(0)

                Log.e("error", e.toString())
                (activity as? BaseActivity)?.mOnError(e)
            })
    }

    private fun filterData() {

        // Type codes are compared without regard to case. An item whose code is neither "p" nor
        // "a" appears only in the all list.
        for (item in listPendingAndApproved)
        {
            if(item.pendingMilesType.toLowerCase().equals("p"))
            {
                listPending.add(item)
            }else if (item.pendingMilesType.toLowerCase().equals("a"))
            {
                listApproved.add(item)
            }
        }
    }

    /**
     * The clicked position is ignored, so any row opens the same new RedeemFragment.
     */
    override fun onItemclicked(position : Int) {
        (requireActivity() as HomeActivity).fragNavController.pushFragment(RedeemFragment())
    }

var list : List<Int> = ArrayList()

}
