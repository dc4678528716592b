/*
 * Runs the screen where a signed-in member applies as an influencer: it collects a name, phone
 * code and number, email, Instagram and Snapchat account, then submits them. Throttled clicks lead
 * to validate(), which either toasts the first failing field or calls insertInfluencer(). That
 * method sends the form with auth headers through the host activity's client and, on success,
 * opens a confirmation sheet. A countries bottom sheet fills the phone code field and filters its
 * list in place as the user types.
 */
package com.belsalio.app.ui.home.fragments.home.fragments

import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.belsalio.app.R
import com.belsalio.app.base.BaseActivity
import com.belsalio.app.extensions.isValidEmail
import com.belsalio.app.extensions.isValidName
import com.belsalio.app.extensions.isValidPhone
import com.belsalio.app.extensions.isValidPhoneCode
import com.belsalio.app.models.home.network.countries.GetcountriesData
import com.belsalio.app.models.home.network.generic.GenericResponseModel
import com.belsalio.app.singleton.Singleton
import com.belsalio.app.ui.home.HomeActivity
import com.belsalio.app.ui.signup.adapters.CountriesAdapter
import com.belsalio.app.ui.signup.adapters.ItemClickListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.bsd_case_two_suceess.cont_back
import kotlinx.android.synthetic.main.bsd_case_two_suceess.tv_title
import kotlinx.android.synthetic.main.bsd_countries.et_search
import kotlinx.android.synthetic.main.bsd_countries.ll_design_bottom_sheet
import kotlinx.android.synthetic.main.bsd_countries.rv_countries
import kotlinx.android.synthetic.main.fragment_as_influencer.view.*
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The host activity must be a BaseActivity, and the confirmation sheet's back action also requires
 * a HomeActivity, because both are cast without checks.
 */
class AsInfluencerFragment : Fragment() {
    /**
     * Assigned in onCreateView before listeners() runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootView: View
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView =
            inflater.inflate(R.layout.fragment_as_influencer, container, false)

        // Must follow the inflate, since every click binding reads views from rootView.
        listeners()
        return rootView
    }

    private fun listeners() {
        // throttleFirst lets only the first click in each two-second window through, so a fast
        // double tap opens one sheet or sends one request.
        RxView.clicks(rootView.iv_back)
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe { requireActivity().onBackPressed() }
        RxView.clicks(rootView.cont_countrycode)
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                showCountriesBottomsheet()
            }
        RxView.clicks(rootView.cont_login)
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                validate()
            }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one toast shows at a
     * time. The Instagram and Snapchat fields are only checked for non-blank text, with no format
     * check.
     */
    fun validate() {
        if (!rootView.et_fullname.isValidName()) {
            (activity as BaseActivity).toast(getString(R.string.invalid_name))
            return
        } else if (!rootView.et_phonecode.isValidPhoneCode()) {
            (activity as BaseActivity).toast(getString(R.string.invalid_phone_code))
            return
        } else if (!rootView.et_phonenumber.isValidPhone()) {
            (activity as BaseActivity).toast(getString(R.string.invalid_phone_number))
            return
        } else if (!rootView.et_email.isValidEmail()) {
            (activity as BaseActivity).toast(getString(R.string.invalid_email))
            return
        } else if (rootView.et_insta.text.isNullOrBlank()) {
            (activity as BaseActivity).toast(getString(R.string.enter_valid_instagram_account))
            return
        } else if (rootView.et_snap.text.isNullOrBlank()) {
            (activity as BaseActivity).toast(getString(R.string.enter_valid_snapchat_account))
            return
        } else {
            insertInfluencer()
        }
    }

    private fun insertInfluencer() {
        // These are request headers, not form fields. Authorization is tokenType and accessToken
        // joined by a space, for example "Bearer abc". Accept-Language is the saved locale in
        // upper case, for example "en" becomes "EN". The phone is sent as the code and number
        // joined with no separator, so "971" and "501234567" become "971501234567".
        val parameters = HashMap<String, String>()
        parameters["Authorization"] =
            "${(activity as BaseActivity).getSavedUser().tokenType} ${(activity as BaseActivity).getSavedUser().accessToken}"
        parameters["Accept-Language"] = (activity as BaseActivity).getLocalePref().uppercase(Locale.getDefault())

        (activity as BaseActivity).pBar(1)
        (activity as BaseActivity).disposable = (
            (activity as BaseActivity).retroClient!!
                .insertInfluencer(
                    parameters,
                    (activity as BaseActivity).getSavedUser().memberID.toString(),
                    rootView.et_fullname.text.toString(),
                    rootView.et_email.text.toString(),
                    "${rootView.et_phonecode.text}${rootView.et_phonenumber.text}",
                    rootView.et_insta.text.toString(),
                    rootView.et_snap.text.toString()
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { t: GenericResponseModel ->
                        if (t.status) {
                            // A reply with status false is still a normal response, so its message
                            // is shown as a toast. The progress bar is hidden on both branches,
                            // and the safe casts avoid a crash if the fragment has been detached
                            // by then.
                            showCaseTwoCompleteBottomSheet()
                        } else {
                            (activity as? BaseActivity)?.toast(t.message)
                        }
                        (activity as? BaseActivity)?.pBar(0)
                    },
                    { e: Throwable ->
                        (activity as? BaseActivity)?.pBar(0)
                        // Network or parsing failures come here, where mOnError in the activity
                        // decides how the error is reported.
                        Log.e("error", e.toString())
                        (activity as? BaseActivity)?.mOnError(e)
                    }

                )
        )
    }

    private fun showCaseTwoCompleteBottomSheet() {
        // The sheet is built fresh on each success, and its back button dismisses it before
        // popping up to ten fragments from the home navigation stack.
        val bottomSheetDialog = BottomSheetDialog(requireActivity())
        bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetDialog.setContentView(R.layout.bsd_case_two_suceess)

        bottomSheetDialog.cont_back.setOnClickListener {
            bottomSheetDialog.dismiss()
            (activity as HomeActivity).fragNavController.popFragments(10)
        }
        bottomSheetDialog.tv_title.text = getString(R.string.thank_you_we_will_get_back_within_two_working_days)
        bottomSheetDialog.show()
    }

    fun showCountriesBottomsheet() {
        // A new sheet and a new list are created on each open, so any earlier search filter is
        // cleared.
        val bsd_countries = BottomSheetDialog(requireContext())
        bsd_countries.setContentView(R.layout.bsd_countries)
        bsd_countries.behavior.run {
            // Both the peek height and the sheet's container are set to the full screen height in
            // pixels, so the sheet opens fully expanded.
            peekHeight = Resources.getSystem().displayMetrics.heightPixels
            state = BottomSheetBehavior.STATE_EXPANDED
        }
        bsd_countries.ll_design_bottom_sheet.layoutParams.height = Resources.getSystem().displayMetrics.heightPixels
        // The adapter holds this same list object, so the search handler clears and refills it in
        // place and then calls notifyDataSetChanged.
        val countriesList = ArrayList<GetcountriesData>()
        countriesList.addAll(Singleton.getCountriesList(requireActivity()))
        bsd_countries.rv_countries.adapter =
            CountriesAdapter(requireContext(), countriesList, object : ItemClickListener {
                override fun onItemClicked(position: Int) {
                    // position indexes the current filtered list, which is the list the adapter is
                    // showing. A null country code is stored as an empty string.
                    rootView.et_phonecode.setText(countriesList[position].phonecode.toString())
                    Singleton.userCountry = countriesList[position].code ?: ""

                    bsd_countries.dismiss()
                }
            })
        bsd_countries.et_search.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(editable: Editable?) {
                // Trimming only decides whether to filter. Matching is a case-insensitive prefix
                // test on the country name, so "ger" keeps "Germany" but not "Algeria".
                if (editable.toString().trim().length > 0) {
                    countriesList.clear()
                    for (i in 0 until Singleton.getCountriesList(requireActivity()).size) {
                        if (Singleton.getCountriesList(requireActivity())[i].name.lowercase(Locale.getDefault())
                                .startsWith(editable.toString().lowercase(Locale.getDefault()))
                        ) {
                            countriesList.add(Singleton.getCountriesList(requireActivity())[i])
                        }
                    }
                    // Refresh the filtered list at once, then hide the keyboard after a short delay
                    bsd_countries.rv_countries.adapter!!.notifyDataSetChanged()
                    // Each keystroke that filters schedules another keyboard close 500 ms later.
                    Handler().postDelayed({
                        (activity as BaseActivity).closeKeyboard()
                    }, 500)
                } else {
                    // An empty or all-space query restores the complete country list.
                    countriesList.clear()
                    countriesList.addAll(Singleton.getCountriesList(requireActivity()))
                    bsd_countries.rv_countries.adapter!!.notifyDataSetChanged()
                }
            }
        })
        bsd_countries.show()
    }

}
