/*
 * Shows the signed-in member's profile settings screen and sends their statement by email.
 * onCreateView inflates the layout, wires throttled click handlers, then observes profile LiveData
 * held by the host's homeViewModel; each emission refills the name, contact, birth date, gender
 * and currency views. The back, edit and loyalty rows navigate through the activity's
 * fragNavController. The statement row calls retroClient on an IO thread and, on success, opens a
 * bottom sheet whose button pops fragments. The host is cast to both HomeActivity and
 * BaseActivity, so it must be both.
 */
package com.belsalio.app.ui.home.fragments.profile.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.belsalio.app.R
import com.belsalio.app.base.BaseActivity
import com.belsalio.app.custom.textview.BoldTextView
import com.belsalio.app.custom.textview.RegularTextView
import com.belsalio.app.extensions.setGlide
import com.belsalio.app.models.home.network.getmemberprofiledetails.GetMemberProfileDetailsData
import com.belsalio.app.ui.home.HomeActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class ProfileSettingsFragment : Fragment(), LifecycleOwner {
    /**
     * Assigned in onCreateView and read by every helper, so accessing it before inflation throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        /**
         * Inflates the layout, sets up the click listeners
         * and observes the member profile details
         */
        rootView = inflater.inflate(R.layout.fragment_profile_settings, container, false)
        // Both helpers look views up through rootView, so they must run after the inflate above.
        listeners()
        getMemberProfileData()
        return rootView
    }

    /**
     * Click listeners
     */
    private fun listeners() {
        // throttleFirst lets the first click through and drops any further clicks for 2 seconds,
        // so a double tap cannot push the same fragment or send the request twice.
        RxView.clicks(rootView.findViewById(R.id.iv_back)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            requireActivity().onBackPressed() // back Button
        }
        RxView.clicks(rootView.findViewById(R.id.cont_edit)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            (requireActivity() as HomeActivity).fragNavController.pushFragment(EditProfileFragment())//Edit
        }
        RxView.clicks(rootView.findViewById(R.id.cont_send_preffered_loyalty_program)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            (requireActivity() as HomeActivity).fragNavController.pushFragment(SelectPreferrerdLoyaltyFragment())
        }
        // The statement is requested for the member ID of the activity's stored user.
        RxView.clicks(rootView.findViewById(R.id.cont_send_my_statement)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            sendStatement()
        }
    }

    /**
     * Send request to send user statement(email)
     */
    private fun sendStatement() {
        val headers = HashMap<String, String>()
        // Builds the value as tokenType, a space, then accessToken, e.g. "Bearer abc123"; the !!
        // throws if the activity has no user.
        headers["Authorization"] = (activity as BaseActivity).user!!.tokenType + " " + (activity as BaseActivity).user!!.accessToken
        // The stored locale is upper-cased, so "en" is sent as "EN".
        headers["Accept-Language"] = (activity as BaseActivity).getLocalePref().toUpperCase()
        (activity as BaseActivity).pBar(1)

        (activity as BaseActivity).disposable = (activity as BaseActivity).retroClient!!.sendStatement(headers, (activity as BaseActivity).user!!.memberID.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ resp ->
                    if (resp.status) {
                        // The activity?.let check skips the dialog when the fragment has detached
                        // before the response arrives, since getString and requireActivity would
                        // throw then.
                        activity?.let { completeBottomSheet(getString(R.string.please_check_your_registered_email)) }
                    } else {
                        (activity as? BaseActivity)?.toast(resp.message)
                    }
                    (activity as? BaseActivity)?.pBar(0)
                },
                        { error ->
                            (activity as? BaseActivity)?.pBar(0)
                            // The progress bar is hidden before the error is passed to the
                            // activity's mOnError handler.
                            Log.e("error", error.toString())
                            (activity as? BaseActivity)?.mOnError(error)
                        }
                )
    }


    /**
     * Check your Registered email Bottom Sheet
     */
    @SuppressLint("SetTextI18n")
    private fun completeBottomSheet(message:String) {
        val dialog = BottomSheetDialog(requireActivity())
        val bottomSheetBehavior = dialog.behavior
        // Starts the sheet fully expanded rather than peeking.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        dialog.setContentView(R.layout.bsd_case_two_suceess)

        // The !! throws if the inflated sheet layout has no tv_title.
        val textView = dialog.findViewById<BoldTextView>(R.id.tv_title)!!
        textView.text = message

        // Dismisses the sheet first, then asks fragNavController to pop 10 fragments off its
        // stack.
        dialog.findViewById<RelativeLayout>(R.id.cont_back)!!.setOnClickListener { view: View? ->
            dialog.dismiss()
            (activity as HomeActivity).fragNavController.popFragments(10)
        }
        dialog.show()

    }

    /**
     * Get profile data from LiveData
     */
    private fun getMemberProfileData() {
        (activity as HomeActivity).homeViewModel.profileDetails.observe(viewLifecycleOwner, Observer { profileDetails ->
            initProfileValues(profileDetails)
        })
    }


    /**
     * Set the Values for UI
     */
    @SuppressLint("SimpleDateFormat")
    private fun initProfileValues(profileDetails: GetMemberProfileDetailsData) {
        // Loads the membership card image through the project's setGlide extension.
        rootView.findViewById<AppCompatImageView>(R.id.iv_card).setGlide(profileDetails.memberMembershipImage, 1)
        rootView.findViewById<RegularTextView>(R.id.tv_name).text = profileDetails.membername
        rootView.findViewById<RegularTextView>(R.id.tv_phone).text = profileDetails.memberMobile
        rootView.findViewById<RegularTextView>(R.id.tv_email).text = profileDetails.memberEmail
        // When memberDob is null, tv_dob keeps whatever text it already has.
        if (profileDetails.memberDob != null) {
            var transactionDate = profileDetails.memberDob!!
            Log.e("transactionDate before ", "" + transactionDate)
            // Normalises the date before parsing. For example, "1990-05-14T00:00:00.000" becomes
            // "1990-05-14 00:00:00" once the T is replaced and the ".000" is cut off. It is then
            // parsed with yyyy-MM-dd HH:mm:ss and reformatted as dd MMM yyyy.
            if (transactionDate.contains("'T'", true)) {
                transactionDate = transactionDate.replace("'T'", " ")
            } else {
                if (transactionDate.contains("T", true)) {
                    transactionDate = transactionDate.replace("T", " ")
                }
            }
            if (transactionDate.contains(".", true)) {
                transactionDate = transactionDate.substring(0, transactionDate.indexOf("."))  // ".SSS"
            }
            Log.e("transactionDate after ", "" + transactionDate)
            val new_date = (rootView.context as BaseActivity).changeFormatTime("yyyy-MM-dd HH:mm:ss", transactionDate, "dd MMM yyyy")
            Log.e("transactionDate new_date ", "" + new_date)
            rootView.findViewById<RegularTextView>(R.id.tv_dob).text = new_date
        }
        // The comparison ignores case, so "MALE" also matches; any other value, including an empty
        // string, shows the female icon.
        if (profileDetails.memberGender.toLowerCase() == "male") {
            rootView.findViewById<AppCompatImageView>(R.id.iv_gender).setImageResource(R.drawable.ic_male)
        } else {
            rootView.findViewById<AppCompatImageView>(R.id.iv_gender).setImageResource(R.drawable.ic_female)
        }
        // Lower-cases the value, then capitalises the first letter, so "MALE" is shown as "Male".
        rootView.findViewById<RegularTextView>(R.id.tv_gender).text = profileDetails.memberGender.toLowerCase().capitalize()
        rootView.findViewById<RegularTextView>(R.id.tv_currency).text = profileDetails.currentcurrency
    }
}
