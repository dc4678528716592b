/*
 * Lets a member view and edit their profile. It fills a form from the profile details held by the
 * host activity's view model, checks the fields in a fixed order and sends them to an update call.
 * On success it reloads the profile and shows a success sheet. Country and currency are chosen
 * from bottom sheets that filter lists from Singleton as the user types; the chosen country sets
 * the phone code and currentCountry, which are sent with the update. A separate picture dialog
 * previews an image picked with ImagePicker, and its save button hands that file to the activity's
 * upload, apart from the form update.
 */
package com.belsalio.app.ui.home.fragments.profile.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.res.Resources
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import android.os.Bundle

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.belsalio.app.R
import com.belsalio.app.base.BaseActivity
import com.belsalio.app.custom.textview.BoldTextView
import com.belsalio.app.custom.textview.RegularTextView
import com.belsalio.app.extensions.isValidEmail
import com.belsalio.app.extensions.isValidName
import com.belsalio.app.extensions.isValidPhone
import com.belsalio.app.extensions.setGlide
import com.belsalio.app.models.home.network.countries.GetcountriesData
import com.belsalio.app.models.home.network.currencies.GetCurrenciesData
import com.belsalio.app.models.home.network.generic.GenericResponseModel
import com.belsalio.app.models.home.network.getmemberprofiledetails.GetMemberProfileDetailsData
import com.belsalio.app.singleton.Singleton
import com.belsalio.app.ui.home.HomeActivity
import com.belsalio.app.ui.signup.adapters.CountriesAdapter
import com.belsalio.app.ui.signup.adapters.CurrenciesAdapter
import com.belsalio.app.ui.signup.adapters.ItemClickListener
import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * Expects to be hosted by HomeActivity, which is also a BaseActivity; most methods cast activity
 * to one of these without checking.
 */
class EditProfileFragment : Fragment(), LifecycleOwner {
    lateinit var rootView: View

    /**
     * Null until the first profile value is observed. After that it is kept so the picture dialog
     * can show the current image.
     */
    var profileDetailsData:GetMemberProfileDetailsData?=null

    /**
     * Set in onActivityResult and read by the picture dialog's save button. Nothing in this class
     * resets it, so a later save uploads the last picked file.
     */
    var file: File? = null
    /**
     * Image view inside the picture dialog. It is reassigned each time the dialog opens, so
     * onActivityResult previews into the most recent dialog.
     */
    var edit_profile_dailog: AppCompatImageView? = null
    /**
     * A new Dialog is stored here on every open; its listeners refer back to this field.
     */
    var dilog_update_profile_dialog: Dialog? = null

    /**
     * Country code sent with the update. It is set from the profile's matching country or from the
     * countries sheet, and stays an empty string until one of these happens.
     */
    var currentCountry = ""
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_edit_profile, container, false)
        initHeaderViews()
        listeners()
        // The spinner gets its adapter before the profile is observed, because the observer
        // selects a gender position and needs that adapter in place.
        initSpinner()
        // Observing last means every view the observer fills has already been looked up and wired.
        getMemberProfileData()
        return rootView
    }
    private fun initHeaderViews() {
        // Theme code is compared without regard to case. One theme shows the text header and hides
        // the image; every other theme does the reverse.
        if ((activity as BaseActivity).getThemeCode().equals("ARMY", true)){
            rootView.findViewById<View>(R.id.ll_partner_ship_edit).findViewById<BoldTextView>(R.id.tv_header_with).visibility=View.VISIBLE
            rootView.findViewById<View>(R.id.ll_partner_ship_edit).findViewById<AppCompatImageView>(R.id.img_bookingdotcom).visibility=View.GONE
        }else{
            rootView.findViewById<View>(R.id.ll_partner_ship_edit).findViewById<BoldTextView>(R.id.tv_header_with).visibility=View.GONE
            rootView.findViewById<View>(R.id.ll_partner_ship_edit).findViewById<AppCompatImageView>(R.id.img_bookingdotcom).visibility=View.VISIBLE
        }
    }
    /**
     * The order matters: position 0 is male and position 1 is female. initProfileValues and
     * updateProfile both map gender to and from these positions.
     */
    private fun initSpinner() {
        val gendersList = ArrayList<String>()
        gendersList.add(getString(R.string.male))
        gendersList.add(getString(R.string.female))
        val gendersAdapter = ArrayAdapter<String>(
            requireContext(),
            android.R.layout.simple_spinner_item,
            gendersList
        )
        gendersAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        rootView.findViewById<AppCompatSpinner>(R.id.s_gender).adapter = gendersAdapter
        rootView.findViewById<AppCompatSpinner>(R.id.s_gender).setSelection(0)
    }
    /**
     * Tied to viewLifecycleOwner, so the observer goes away with the view. LiveData passes its
     * current value on observe, so an already loaded profile fills the form at once.
     */
    private fun getMemberProfileData(){
        (activity as HomeActivity).homeViewModel.profileDetails.observe(viewLifecycleOwner, Observer {
            initProfileValues(it)
        })
    }
    /**
     * Checks stop at the first failure, so only one error shows at a time. For example, a valid
     * name with a bad phone shows the phone error, and email is not checked. Gender is never
     * checked because the spinner always has a selection, and currentCountry is not checked
     * either.
     */
    private fun validate() {
        if (!rootView.findViewById<EditText>(R.id.et_fullname).isValidName()){
            (activity as BaseActivity).setError(rootView.findViewById<RelativeLayout>(R.id.cont_fullname), rootView.findViewById<EditText>(R.id.et_fullname),getString(R.string.invalid_name))
        }else
        if (!rootView.findViewById<EditText>(R.id.et_number).isValidPhone()){
            (activity as BaseActivity).setError(rootView.findViewById<RelativeLayout>(R.id.cont_phone_number), rootView.findViewById<EditText>(R.id.et_number),getString(R.string.invalid_phone_number))
        }else
        if (!rootView.findViewById<EditText>(R.id.et_email).isValidEmail()){
            (activity as BaseActivity).setError(rootView.findViewById<RelativeLayout>(R.id.cont_email), rootView.findViewById<EditText>(R.id.et_email),getString(R.string.invalid_email))
        }else
        if (rootView.findViewById<RegularTextView>(R.id.et_dob).text.isBlank()){
            (activity as BaseActivity).setError(rootView.findViewById<RelativeLayout>(R.id.cont_dob), rootView.findViewById<RegularTextView>(R.id.et_dob),getString(R.string.invalid_date_of_birth))
        }else
        if (rootView.findViewById<EditText>(R.id.et_currency).text.isBlank()){
            (activity as BaseActivity).setError(rootView.findViewById<View>(R.id.cont_currency), rootView.findViewById<EditText>(R.id.et_currency),getString(R.string.invalid_currency))
        }else{
            // Reached only when name, phone, email, date of birth and currency all pass.
            updateProfile()
        }

    }
    /**
     * Fills every form field from one profile. Because the observer calls it, it runs again each
     * time the LiveData emits.
     */
    private fun initProfileValues(profile_details_data: GetMemberProfileDetailsData){
        profileDetailsData=profile_details_data
        rootView.findViewById<EditText>(R.id.et_fullname).setText(profile_details_data.membername)
        if (!TextUtils.isEmpty(profileDetailsData!!.memberProfileImage)){
            Log.e(" profileDetailsData!!.memberProfileImage ","${profileDetailsData!!.memberProfileImage}")
        }

        // A missing image becomes an empty string rather than null before it is passed to
        // setGlide.
        rootView.findViewById<AppCompatImageView>(R.id.iv_profile).setGlide(profile_details_data.memberProfileImage ?: "")
        // The phone is split into code and local number only when memberMobile has text; otherwise
        // both fields keep their current contents.
        if (profile_details_data.memberMobile!=null && !profile_details_data.memberMobile!!.isBlank()){
            // The label lets return@loop end the forEach at the first match. A bare return would
            // leave initProfileValues and skip the email, date, gender and currency below.
            run loop@{
                Singleton.getCountriesList(requireActivity()).forEach {
                    // Reads currentcountry from the view model's current value, not from the
                    // parameter. The elvis binds before ==, so a country with a null code is
                    // compared as an empty string.
                    if ((activity as HomeActivity).homeViewModel.profileDetails.value!!.currentcountry == it.code?:""){
                        rootView.findViewById<EditText>(R.id.et_phonecode).setText("${it.phonecode}")
                        currentCountry=it.code?:""
                        // Drops as many leading characters as the phone code has digits. For
                        // example, mobile 971501234567 with phone code 971 gives 501234567. The
                        // mobile must be at least as long as the code or substring throws.
                        rootView.findViewById<EditText>(R.id.et_number).setText(profile_details_data.memberMobile!!.substring("${it.phonecode}".length,profile_details_data.memberMobile!!.length))
                        return@loop
                    }
                }
            }
        }

        rootView.findViewById<EditText>(R.id.et_email).setText(profile_details_data.memberEmail)
        // Turns a date-time into a form the parser below accepts. For example,
        // 1990-05-12T00:00:00.000 becomes 1990-05-12 00:00:00, and then 1990-05-12.
        if (profile_details_data.memberDob!=null){
            var transactionDate = profile_details_data.memberDob
            Log.e("transactionDate before ", "" + transactionDate)


            // The quoted form 'T', quotes included, is tested before a bare T. The replace calls
            // match case exactly.
            transactionDate = if (transactionDate?.contains("'T'", true) == true) {
                if (transactionDate.contains(".", true)) {
                    transactionDate.replace("'T'", " ", false)
                } else {
                    transactionDate.replace("'T'", " ", false)
                }
            } else {
                if (transactionDate?.contains("T", true) == true) {
                    if (transactionDate.contains(".", true)) {
                        transactionDate.replace("T", " ", false)
                    } else {
                        transactionDate.replace("T", " ", false)
                    }
                } else {
                    transactionDate
                }
            }
            // Cuts fractional seconds, so the text matches the yyyy-MM-dd HH:mm:ss pattern given
            // to changeFormatTime.
            if (transactionDate?.contains(".", true) == true) {
                transactionDate = transactionDate.substring(0, transactionDate.indexOf("."))
            }
            Log.e("transactionDate after ", "" + transactionDate)
            // Casts the view's context rather than activity, so it relies on the layout having
            // been inflated with the activity as its context.
            val new_date = (rootView.context as BaseActivity).changeFormatTime("yyyy-MM-dd HH:mm:ss", transactionDate ?: "", "yyyy-MM-dd")
            Log.e("transactionDate new_date ", "" + new_date)
            rootView.findViewById<RegularTextView>(R.id.et_dob).setText(new_date)
        }

        // memberGender must not be null. Any value other than male, in any case, selects position
        // 1.
        if(profile_details_data.memberGender!!.toLowerCase()=="male"){
            // rootView.rootView is the top of the view hierarchy; findViewById searches down from
            // it and still reaches s_gender.
            rootView.rootView.findViewById<AppCompatSpinner>(R.id.s_gender).setSelection(0)
        }else{
            rootView.rootView.findViewById<AppCompatSpinner>(R.id.s_gender).setSelection(1)
        }
        // toString on a null currency gives the text null, which is not blank, so validate lets it
        // pass.
        rootView.findViewById<EditText>(R.id.et_currency).setText(profile_details_data.currentcurrency.toString())

    }
    /**
     * throttleFirst passes the first tap and drops any further taps within the next 2 seconds, so
     * one tap cannot open two dialogs or send two updates.
     */
    private fun listeners() {
        RxView.clicks(rootView.findViewById<AppCompatImageView>(R.id.iv_back))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                requireActivity().onBackPressed()
            }
        RxView.clicks(rootView.findViewById<AppCompatImageView>(R.id.iv_profile))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                open_Update_Profile_Picture_dilog()
            }
        // The picker writes into et_dob using yyyy-MM-dd, the same format initProfileValues
        // produces, so the update always receives that format.
        RxView.clicks(rootView.findViewById<RegularTextView>(R.id.et_dob))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                (activity as BaseActivity).showDatePicker(requireActivity(),
                    rootView.findViewById<RegularTextView>(R.id.et_dob),
                    "yyyy-MM-dd")
                    .show(
                        requireFragmentManager(),
                        "Datepickerdialog"
                    )
            }
        RxView.clicks(rootView.findViewById<RelativeLayout>(R.id.btn_procees))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                validate()
            }
        RxView.clicks(rootView.findViewById<View>(R.id.cont_currency))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                showCurrenciesBottomsheet()
            }
        RxView.clicks(rootView.findViewById<View>(R.id.cont_countrycode))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                showCountriesBottomsheet()
            }
    }

    fun showCountriesBottomsheet(){
        // A new sheet and a new list are built on each open; nothing from an earlier search
        // carries over.
        val bsd = BottomSheetDialog(requireContext())
        bsd.setContentView(R.layout.bsd_countries)
        // Peek height and the content height are both set to the full screen height, so the sheet
        // opens expanded to full height.
        bsd.getBehavior().setPeekHeight(Resources.getSystem().displayMetrics.heightPixels)
        bsd.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED)
        bsd.findViewById<LinearLayout>(R.id.ll_design_bottom_sheet)!!.getLayoutParams().height = Resources.getSystem().displayMetrics.heightPixels
        // A local copy lets filtering clear and refill the list without touching Singleton's list.
        // The adapter holds this same instance, so notifyDataSetChanged shows the filtered rows.
        val countriesList = ArrayList<GetcountriesData>()
        countriesList.addAll(Singleton.getCountriesList(requireActivity()))
        bsd.findViewById<RecyclerView>(R.id.rv_countries)!!.adapter = CountriesAdapter(requireContext(),countriesList, object : ItemClickListener {
            override fun onItemClicked(position: Int) {
                // position indexes the filtered list, which is why the lookup uses countriesList
                // and not the Singleton list.
                rootView.findViewById<EditText>(R.id.et_phonecode).setText("${countriesList[position].phonecode}")
                // The string template turns a null code into the text null.
                currentCountry = "${countriesList[position].code}"
                bsd.dismiss()
            }
        })
        bsd.findViewById<EditText>(R.id.et_search)!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(editable: Editable?) {

                // Keeps countries whose name starts with the query, ignoring case. For example, un
                // keeps names beginning with Un. Every name must be non-null, or name!! throws.
                if (editable.toString().length > 0) {
                    countriesList.clear()
                    for (i in 0 until Singleton.getCountriesList(requireActivity()).size) {
                        if (Singleton.getCountriesList(requireActivity())[i].name!!
                                .toLowerCase().startsWith(editable.toString().toLowerCase())
                        ) {
                            countriesList.add(Singleton.getCountriesList(requireActivity())[i])
                        }
                    }

                    // The list refreshes at once. Each keystroke posts its own keyboard close,
                    // 500 ms later; earlier posts are not cancelled.
                    bsd.findViewById<RecyclerView>(R.id.rv_countries)!!.adapter!!.notifyDataSetChanged()
                    Handler().postDelayed({
                        (activity as BaseActivity).closeKeyboard()
                    }, 500);

                } else {
                    // An empty query restores the full list.
                    countriesList.clear()
                    countriesList.addAll(Singleton.getCountriesList(requireActivity()))
                    bsd.findViewById<RecyclerView>(R.id.rv_countries)!!.adapter!!.notifyDataSetChanged()
                }

            }
        })
        bsd.show()
    }


    /**
     * ImagePicker was started from this fragment, so its result arrives here.
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On success the picked file is stored and previewed; error and cancel only show a toast.
        if (resultCode == Activity.RESULT_OK) {
            file = ImagePicker.getFile(data)!!
            // edit_profile_dailog is set when the picture dialog opens, and the picker can only be
            // launched from that dialog; a recreated fragment has none to preview in. The picked
            // file is only previewed here; it is uploaded when save is tapped.
            edit_profile_dailog?.setGlide(file!!.absolutePath)
            ImagePicker.getFilePath(data)!!
        } else if (resultCode == ImagePicker.RESULT_ERROR) {
            Toast.makeText(
                requireContext(),
                ImagePicker.getError(data),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            // Any code other than OK or the picker's error code is shown as a cancelled task.
            Toast.makeText(
                requireContext(),
                getString(R.string.task_cancelled),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Builds the request from the current field values at the moment save passes validation.
     */
    private fun updateProfile(){
        // Maps the spinner position back to upper-case MALE or FEMALE, matching the order set in
        // initSpinner.
        val gender=if(rootView.findViewById<AppCompatSpinner>(R.id.s_gender).selectedItemPosition==0) "MALE" else "FEMALE"
        val headers = HashMap<String, String>()
        headers.put(
            "Authorization",
            "${(activity as BaseActivity).getSavedUser().tokenType} ${(activity as BaseActivity).getSavedUser().accessToken}"
        )
        // The saved locale is upper-cased before it is sent as the language header.
        headers["Accept-Language"] = (activity as BaseActivity).getLocalePref().toUpperCase()
        (activity as BaseActivity).pBar(1)
        (activity as BaseActivity).disposable = (
            (activity as BaseActivity).retroClient!!.updateMemberProfile(headers,
                (activity as BaseActivity).getSavedUser().memberID.toString(),
                "${rootView.findViewById<EditText>(R.id.et_phonecode).text.toString()}${rootView.findViewById<EditText>(R.id.et_number).text.toString()}",
                rootView.findViewById<EditText>(R.id.et_email).text.toString(),
                gender,
                rootView.findViewById<RegularTextView>(R.id.et_dob).text.toString(),
                rootView.findViewById<EditText>(R.id.et_fullname).text.toString(),
                rootView.findViewById<EditText>(R.id.et_currency).text.toString(),currentCountry)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                            // On a true status it asks the activity to reload the profile and then
                            // shows the success sheet; otherwise it shows the server message.
                            // Either way pBar(0) is called, the same call the failure branch
                            // makes.
                            t: GenericResponseModel -> run {
                        // Get user details.
                        if (t.status) {
                            (activity as? HomeActivity)?.getMemberProfileData()
                            // activity?.let skips the sheet once the fragment is detached, since
                            // getString and the sheet both need a live context.
                            activity?.let { profileUpdateDialog(getString(R.string.record_updated_successfully)) }
                        }else{
                            (activity as? BaseActivity)?.toast(t.message)
                        }
                        (activity as? BaseActivity)?.pBar(0)
                    }
                    },
                    {
                            // Safe casts, so a fragment already detached from its activity does
                            // not throw while hiding the progress bar or showing the error.
                            t: Throwable -> run {
                        (activity as? BaseActivity)?.pBar(0)
                        Log.e("error",t.toString())
                        (activity as? BaseActivity)?.mOnError(t)
                    }
                    })
        )
    }

    /**
     * Shows the message on a sheet. Only its back control pops fragments, up to 10, through the
     * activity's navigation controller.
     */
    fun profileUpdateDialog(message:String) {
        val bsd = BottomSheetDialog(requireActivity())
        bsd.setContentView(R.layout.bsd_forgot_success)
        bsd.findViewById<BoldTextView>(R.id.tv_title)!!.text = message
        bsd.findViewById<RelativeLayout>(R.id.cont_back)!!.setOnClickListener {
            bsd.dismiss()
            (activity as HomeActivity).fragNavController.popFragments(10)
        }
        bsd.show()
    }

    /**
     * Reuses the countries sheet layout and its view IDs for currencies; the structure matches
     * showCountriesBottomsheet.
     */
    fun showCurrenciesBottomsheet(){
        val bsd = BottomSheetDialog(requireContext())
        bsd.setContentView(R.layout.bsd_countries)
        bsd.getBehavior().setPeekHeight(Resources.getSystem().displayMetrics.heightPixels)
        bsd.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED)
        bsd.findViewById<LinearLayout>(R.id.ll_design_bottom_sheet)!!.getLayoutParams().height = Resources.getSystem().displayMetrics.heightPixels
        val currenciesList = ArrayList<GetCurrenciesData>()
        currenciesList.addAll(Singleton.currenciesList)
        bsd.findViewById<RecyclerView>(R.id.rv_countries)!!.adapter = CurrenciesAdapter(requireContext(),currenciesList, object : ItemClickListener {
            override fun onItemClicked(position: Int) {
                // The currency code, not its name, goes into et_currency and is sent with the
                // update.
                rootView.findViewById<EditText>(R.id.et_currency).setText(currenciesList[position].currencyCode)
                bsd.dismiss()
            }
        })
        bsd.findViewById<EditText>(R.id.et_search)!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(editable: Editable?) {

                if (editable.toString().length > 0) {
                    currenciesList.clear()
                    for (i in 0 until Singleton.currenciesList.size) {
                        // Entries with a null currencyName are left out while filtering but appear
                        // in the unfiltered list. Entries that do have a name must have a non-null
                        // currencyCode, or the match throws.
                        if (Singleton.currenciesList[i].currencyName!=null &&
                            Singleton.currenciesList[i].currencyCode!!.toLowerCase().startsWith(editable.toString().toLowerCase())
                        ) {
                            currenciesList.add(Singleton.currenciesList[i])
                        }
                    }

                    bsd.findViewById<RecyclerView>(R.id.rv_countries)!!.adapter!!.notifyDataSetChanged()
                    // As with countries, each keystroke posts its own keyboard close 500 ms later.
                    Handler().postDelayed({
                        (activity as BaseActivity).closeKeyboard()
                    }, 500);

                } else {
                    currenciesList.clear()
                    currenciesList.addAll(Singleton.currenciesList)
                    bsd.findViewById<RecyclerView>(R.id.rv_countries)!!.adapter!!.notifyDataSetChanged()
                }

            }
        })
        bsd.show()
    }
    /**
     * Builds a new full-screen picture dialog on each open and updates both dialog fields to point
     * at it.
     */
    private fun open_Update_Profile_Picture_dilog() {
        dilog_update_profile_dialog = Dialog(requireActivity())
        dilog_update_profile_dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dilog_update_profile_dialog!!.setContentView(R.layout.bsd_update_profile_picture)
        val ll_main_lyt: FrameLayout =
            dilog_update_profile_dialog!!.findViewById<View>(R.id.ll_main_lyt) as FrameLayout
        val cont_save: RelativeLayout =
            dilog_update_profile_dialog!!.findViewById<View>(R.id.cont_save) as RelativeLayout

        edit_profile_dailog = dilog_update_profile_dialog!!.findViewById(R.id.edit_profile_dailog)
        if (profileDetailsData!=null){
            // The current image shows only once profile data has been observed; before that the
            // view keeps its layout default.
            edit_profile_dailog!!.setGlide(profileDetailsData!!.memberProfileImage)
        }
        // The outer frame fills the transparent full-screen window, so tapping anywhere outside
        // the content closes the dialog.
        ll_main_lyt.setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                dilog_update_profile_dialog!!.dismiss()
            }

        })
        cont_save.setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                // The upload runs only when an image has been picked. Save closes the dialog
                // either way.
                if (file!=null){
                    (activity as HomeActivity).uploadPhoto(file)
                }
                dilog_update_profile_dialog!!.dismiss()
            }

        })

        // Tapping the preview starts the picker with cropping and compression; its result comes
        // back through onActivityResult.
        edit_profile_dailog!!.setOnClickListener {
            ImagePicker.with(this)
                .crop()
                .compress(512)
                .start()
        }

        // The window fills the screen, and its transparent background leaves only the layout's own
        // drawing visible.
        dilog_update_profile_dialog!!.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dilog_update_profile_dialog!!.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dilog_update_profile_dialog!!.show()
    }
}
