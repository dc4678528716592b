/*
 * Runs the profile tab inside HomeActivity. It shows the member's name, class, notification count
 * and photo from the activity's shared homeViewModel. Each menu row becomes a throttled click that
 * pushes a sub-screen, opens an outside view or signs out. A photo change goes through a dialog,
 * an ImagePicker launch and onActivityResult, which share the file and edit_profile_dailog fields;
 * the upload is sent only from the dialog's Save button. A WhatsApp sheet and a nested
 * country-picker sheet join a dialling code and a number into a link that the activity opens.
 */
package com.belsalio.app.ui.home.fragments.profile

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.belsalio.app.R
import com.belsalio.app.base.BaseActivity
import com.belsalio.app.custom.textview.RegularTextView
import com.belsalio.app.extensions.gone
import com.belsalio.app.extensions.isValidPhone
import com.belsalio.app.extensions.setGlide
import com.belsalio.app.extensions.visible
import com.belsalio.app.models.home.network.countries.GetcountriesData
import com.belsalio.app.models.home.network.getmemberprofiledetails.GetMemberProfileDetailsData
import com.belsalio.app.singleton.Singleton
import com.belsalio.app.ui.home.HomeActivity
import com.belsalio.app.ui.home.fragments.LanguageFragment
import com.belsalio.app.ui.home.fragments.profile.fragments.ClaimMissingMilesFragment
import com.belsalio.app.ui.home.fragments.profile.fragments.ContactUsFragment
import com.belsalio.app.ui.home.fragments.profile.fragments.LinkWithOtherLoyaltyFragment
import com.belsalio.app.ui.home.fragments.profile.fragments.MilesStatusFragment
import com.belsalio.app.ui.home.fragments.profile.fragments.NotificationFragment
import com.belsalio.app.ui.home.fragments.profile.fragments.ProfileSettingsFragment
import com.belsalio.app.ui.login.LoginActivity
import com.belsalio.app.ui.signup.SignupActivity
import com.belsalio.app.ui.signup.adapters.CountriesAdapter
import com.belsalio.app.ui.signup.adapters.ItemClickListener
import com.belsalio.app.ui.splash.SplashActivity
import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jakewharton.rxbinding2.view.RxView

import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Must be hosted by HomeActivity: onCreateView already casts activity to HomeActivity to reach
 * homeViewModel, and most click handlers cast to HomeActivity or BaseActivity, so any other host
 * throws ClassCastException.
 */
class ProfileFragment : Fragment(), LifecycleOwner {

    /**
     * Assigned in onCreateView before anything else runs; every lookup on the main layout goes
     * through it, so no method here that uses it may be called earlier.
     */
    lateinit var rootView : View
    /**
     * Each call to open_Update_Profile_Picture_dilog replaces this with a new Dialog.
     */
    var dilog_update_profile_dialog : Dialog? = null
    /**
     * Photo view inside the most recent dialog, or null before the first one opens.
     * initProfileValues and onActivityResult refresh it whenever it is set, even after that dialog
     * has been dismissed.
     */
    var edit_profile_dailog : AppCompatImageView ?= null
    /**
     * Last image picked with RESULT_OK. It is not cleared after an upload, so a later Save in a
     * new dialog sends the same file again.
     */
    var file: File? = null
    /**
     * Latest value from the observer; a newly opened dialog reads it to fill its preview.
     */
    var profileDetailsData: GetMemberProfileDetailsData?= null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_profile,container,false)

        initListeners()
        getMemberProfileData()

        return rootView
    }

    /**
     * Bound to viewLifecycleOwner, so updates stop when the view is destroyed, and a recreated
     * view receives the current LiveData value again as soon as it observes.
     */
    private fun getMemberProfileData() {

        (activity as HomeActivity).homeViewModel.profileDetails.observe(viewLifecycleOwner, Observer { profileDetailsData ->

            initProfileValues(profileDetailsData)

        })

    }

    /**
     * Called for every emission, so all the labels, both photo views and the card visibility are
     * rebuilt from the newest profile each time.
     */
    private fun initProfileValues(profile_details_data: GetMemberProfileDetailsData) {

        profileDetailsData = profile_details_data

        rootView.findViewById<RegularTextView>(R.id.tv_name).text = profileDetailsData?.membername
        rootView.findViewById<RegularTextView>(R.id.tv_member_type).text = profileDetailsData?.memberClass
        rootView.findViewById<RegularTextView>(R.id.tv_count_notification).text = profileDetailsData?.memberNotifications
        if(!TextUtils.isEmpty(profileDetailsData?.memberProfileImage)){
            Log.e(" memberProfileImage ","${profileDetailsData?.memberProfileImage}")
        }
        // A null image URL becomes an empty string before it reaches setGlide.
        rootView.findViewById<AppCompatImageView>(R.id.edit_profile).setGlide(profileDetailsData?.memberProfileImage ?: "")
        // Keeps the dialog preview in step with the server photo. A new emission here replaces a
        // preview of a file picked locally but not yet saved.
        if(edit_profile_dailog != null){
            edit_profile_dailog!!.setGlide(profileDetailsData?.memberProfileImage ?: "")
        }
        // Only entries whose contactModule is OTHER_LOYALTI_SYSTEM count. INACTIVE shows the
        // upgrade card, and any other value shows the link card. If several entries match, the
        // last one decides. If none match, both cards keep their layout visibility.
        for (i in 0 until Singleton.getArrayList(requireActivity()).size) {
            if(Singleton.getArrayList(requireActivity())[i].contactModule == "OTHER_LOYALTI_SYSTEM"){
                if(Singleton.getArrayList(requireActivity())[i].contactNumber == "INACTIVE"){
                    rootView.findViewById<CardView>(R.id.cont_linkwithother).gone()
                    rootView.findViewById<CardView>(R.id.cont_upgrade).visible()
                }else{
                    rootView.findViewById<CardView>(R.id.cont_linkwithother).visible()
                    rootView.findViewById<CardView>(R.id.cont_upgrade).gone()
                }
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code other than RESULT_OK and ImagePicker.RESULT_ERROR, such as the user
        // backing out, is reported as a cancelled task.
        if (resultCode == Activity.RESULT_OK) {

            //You can get File object from intent
            file = ImagePicker.getFile(data)!!
            // The preview switches to the local file straight away (a recreated fragment has no
            // dialog to preview in). The upload happens only when Save is pressed.
            edit_profile_dailog?.setGlide(file!!.absolutePath)

            //You can also get File Path from intent
            val filePath:String = ImagePicker.getFilePath(data)!!
        } else if (resultCode == ImagePicker.RESULT_ERROR) {
            Toast.makeText(requireContext(), ImagePicker.getError(data), Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(requireContext(), getString(R.string.task_cancelled), Toast.LENGTH_SHORT).show()
        }
    }

    private fun initListeners() {

        // throttleFirst lets only the first click in each 2-second window through, so a double tap
        // pushes one fragment rather than two.
        RxView.clicks(rootView.findViewById<LinearLayout>(R.id.cont_contactus)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            (requireActivity() as HomeActivity).fragNavController.pushFragment(ContactUsFragment())
        }

        RxView.clicks(rootView.findViewById<CardView>(R.id.cont_profilesettings)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            (requireActivity() as HomeActivity).fragNavController.pushFragment(ProfileSettingsFragment())
        }

        RxView.clicks(rootView.findViewById<AppCompatImageView>(R.id.edit_profile)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            open_Update_Profile_Picture_dilog()
        }

        RxView.clicks(rootView.findViewById<LinearLayout>(R.id.cont_milesstatus)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            (requireActivity() as HomeActivity).fragNavController.pushFragment(MilesStatusFragment())
        }

        RxView.clicks(rootView.findViewById<CardView>(R.id.cont_linkwithother)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            (requireActivity() as HomeActivity).fragNavController.pushFragment(LinkWithOtherLoyaltyFragment())
        }

        RxView.clicks(rootView.findViewById<CardView>(R.id.cont_upgrade)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            Log.e("retail ","https://rewards.example/app/pages/membership-programme")
            (activity as HomeActivity)?.open_web_view("","https://rewards.example/app/pages/membership-programme")
        }

        RxView.clicks(rootView.findViewById<LinearLayout>(R.id.cont_aboutus)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            (activity as BaseActivity).startActivity(requireActivity(), LanguageFragment::class.java, false, 1)
        }

        RxView.clicks(rootView.findViewById<LinearLayout>(R.id.cont_notification)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            (requireActivity() as HomeActivity).fragNavController.pushFragment(NotificationFragment())
        }

        // Sign-out resets the theme code and removes the stored user before any navigation. It
        // then starts three activities in order, and the last one goes through
        // startActivityFinishAll.
        RxView.clicks(rootView.findViewById<LinearLayout>(R.id.cont_signout)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            (activity as BaseActivity).setThemeCode("NORMAL")
            (activity as BaseActivity).removeUser()
            (activity as BaseActivity).startActivity(requireActivity(), SplashActivity::class.java,false,-1)
            (activity as BaseActivity).startActivity(requireActivity(), SignupActivity::class.java,false,-1)
            (activity as BaseActivity).startActivityFinishAll(requireActivity(), LoginActivity::class.java,true,-1)
        }

        RxView.clicks(rootView.findViewById<LinearLayout>(R.id.cont_shareapp)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            openBottomSheetShare()
        }

        RxView.clicks(rootView.findViewById<CardView>(R.id.cont_claim_missing_miles)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            (requireActivity() as HomeActivity).fragNavController.pushFragment(ClaimMissingMilesFragment())
        }

        RxView.clicks(rootView.findViewById<LinearLayout>(R.id.cont_whatsapp)).throttleFirst(2,TimeUnit.SECONDS).subscribe {
            showDirectWhatsappDialog()
        }

        RxView.clicks(rootView.findViewById<AppCompatImageView>(R.id.insta)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            (activity as HomeActivity)?.open_ACTION_VIEW("","https://www.instagram.com/example_account/")
        }

        RxView.clicks(rootView.findViewById<AppCompatImageView>(R.id.youtube)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            (activity as HomeActivity)?.open_ACTION_VIEW("","https://www.youtube.com/channel/UCexamplechannel00000000/videos")
        }

        RxView.clicks(rootView.findViewById<AppCompatImageView>(R.id.twitter)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            (activity as HomeActivity)?.open_ACTION_VIEW("","https://twitter.com/example_account")
        }

        RxView.clicks(rootView.findViewById<AppCompatImageView>(R.id.facebook)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            (activity as HomeActivity)?.open_ACTION_VIEW("","https://www.facebook.com/example_page/")
        }

    }

    private fun showDirectWhatsappDialog() {

        // Closure state shared by the click and focus listeners below, so the number field opens
        // the country picker by itself only once per WhatsApp sheet.
        var is_focus_number = true

        val bsd = BottomSheetDialog(requireContext())
        bsd.setContentView(R.layout.bsd_direct_whatsapp)
        // Peek height and content height are both the screen height divided by 1.6 and truncated;
        // for example, a 1920 px screen gives 1200 px.
        bsd.behavior.peekHeight = (Resources.getSystem().displayMetrics.heightPixels/1.6).toInt()
        bsd.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        val ll_design_bottom_sheet : LinearLayout = bsd.findViewById(R.id.ll_bottom_sheet_whatsapp)!!
        ll_design_bottom_sheet.layoutParams.height = (Resources.getSystem().displayMetrics.heightPixels/1.6).toInt()

        // The country-code row opens the picker on every tap, unlike the number field.
        bsd.findViewById<View>(R.id.cont_countrycode)!!.setOnClickListener {
            showCountriesBottomsheet(bsd)
        }

        // Both the first tap and the first focus on the number field clear the flag, so whichever
        // comes first opens the picker and the other does nothing.
        bsd.findViewById<EditText>(R.id.et_phonenumber)!!.setOnClickListener {
            if (is_focus_number){
                showCountriesBottomsheet(bsd)
                is_focus_number = false
            }
        }

        bsd.findViewById<EditText>(R.id.et_phonenumber)!!.setOnFocusChangeListener { view, b ->
            if (is_focus_number){
                showCountriesBottomsheet(bsd)
                is_focus_number = false
            }
        }

        //set phone code current country according to profile
        try {
            // Prefills the dialling code by matching the profile's currentcountry against each
            // country code. Any exception, such as no profile value yet, is logged and leaves the
            // layout's default code.
            for (i in Singleton.getCountriesList(requireActivity())) {
                // Codes are compared as strings, and the loop stops at the first country whose
                // code matches.
                if((activity as HomeActivity).homeViewModel.profileDetails.value!!.currentcountry == i.code.toString()) {
                    bsd.findViewById<RegularTextView>(R.id.et_phonecode)!!.text = i.phonecode.toString()
                    break
                }
            }
        }catch (e : Exception){
            Log.e(" showDirectWhatsappDialog ", e.toString())
        }

        bsd.findViewById<RelativeLayout>(R.id.cont_openinwhatsapp)!!.setOnClickListener {

            // Only a number that passes isValidPhone builds the link; otherwise a toast is shown
            // and the sheet stays open.
            if(bsd.findViewById<EditText>(R.id.et_phonenumber)!!.isValidPhone()){
                getDirectWhatsapp(bsd)
            }else{
                (activity as BaseActivity).toast(getString(R.string.please_enter_valid_number))
            }

        }

        bsd.show()
    }

    /**
     * whatsappSheet is the calling sheet: a tapped country writes its phonecode into that sheet's
     * et_phonecode, and the picker then closes.
     */
    fun showCountriesBottomsheet(whatsappSheet: BottomSheetDialog) {

        val bsd = BottomSheetDialog(requireContext())
        bsd.setContentView(R.layout.bsd_countries)
        // Both the peek height and the content height use the full screen height, so the sheet
        // opens fully expanded.
        bsd.behavior.peekHeight = Resources.getSystem().displayMetrics.heightPixels
        bsd.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        val ll_design_bottom_sheet : LinearLayout = bsd.findViewById(R.id.ll_design_bottom_sheet)!!
        ll_design_bottom_sheet.layoutParams.height = Resources.getSystem().displayMetrics.heightPixels

        // The adapter holds this local copy, so the search can clear and refill it in place
        // without changing the Singleton list.
        val countriesList = ArrayList<GetcountriesData>()
        countriesList.addAll(Singleton.getCountriesList(requireActivity()))
        bsd.findViewById<RecyclerView>(R.id.rv_countries)!!.adapter = CountriesAdapter(requireContext(), countriesList, object : ItemClickListener {
            override fun onItemClicked(position: Int) {
                // position indexes the filtered list that is currently shown, not the full country
                // list.
                whatsappSheet.findViewById<RegularTextView>(R.id.et_phonecode)!!.text = countriesList[position].phonecode.toString()
                bsd.dismiss()
            }
        })

        bsd.findViewById<EditText>(R.id.et_search)!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                val searchtext = editable.toString()
                // The match is a prefix test that ignores case under the default locale; for
                // example, typing "ab" keeps every name that starts with "Ab". Names are unwrapped
                // with !!, so a country with a null name throws here.
                if (searchtext.trim().isNotEmpty()){
                    countriesList.clear()
                    for (i in 0 until Singleton.getCountriesList(requireActivity()).size){
                        if (Singleton.getCountriesList(requireActivity())[i].name!!.lowercase(Locale.getDefault()).startsWith(searchtext.lowercase(Locale.getDefault()))){
                            countriesList.add(Singleton.getCountriesList(requireActivity())[i])
                        }
                    }
                    // The list refreshes at once. Each non-blank edit posts its own keyboard
                    // close 500 ms later.
                    bsd.findViewById<RecyclerView>(R.id.rv_countries)!!.adapter!!.notifyDataSetChanged()
                    Handler().postDelayed({
                        (activity as BaseActivity).closeKeyboard()
                    },500)
                }else{
                    // A blank or whitespace-only query restores the full list, and the keyboard is
                    // left open.
                    countriesList.clear()
                    countriesList.addAll(Singleton.getCountriesList(requireActivity()))
                    bsd.findViewById<RecyclerView>(R.id.rv_countries)!!.adapter!!.notifyDataSetChanged()
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        bsd.show()

    }

    /**
     * The dialling code and the number are joined with no separator; for example, code 44 and
     * number 123456 give the path 44123456.
     */
    private fun getDirectWhatsapp(bsd: BottomSheetDialog) {

        val code = bsd.findViewById<RegularTextView>(R.id.et_phonecode)!!.text.toString()
        val number = bsd.findViewById<EditText>(R.id.et_phonenumber)!!.text.toString()

        val url = "https://wa.me/$code$number"

        (activity as HomeActivity)?.open_ACTION_VIEW("", url)

    }

    /**
     * Each call builds a fresh full-screen dialog and points edit_profile_dailog at its photo
     * view, so later picker results and profile updates preview there.
     */
    private fun open_Update_Profile_Picture_dilog() {
        dilog_update_profile_dialog = Dialog(requireActivity())
        dilog_update_profile_dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dilog_update_profile_dialog!!.setContentView(R.layout.bsd_update_profile_picture)

        val ll_main_lyt : FrameLayout = dilog_update_profile_dialog!!.findViewById(R.id.ll_main_lyt)
        val cont_save: RelativeLayout = dilog_update_profile_dialog!!.findViewById(R.id.cont_save)
        edit_profile_dailog = dilog_update_profile_dialog!!.findViewById(R.id.edit_profile_dailog)
        // Before the first profile emission, the preview keeps the layout's default image.
        if (profileDetailsData != null && edit_profile_dailog!= null){
            Log.e(" memberProfileImage ","  ${profileDetailsData?.memberProfileImage}" )
            edit_profile_dailog!!.setGlide(profileDetailsData?.memberProfileImage ?: "")
        }

        // Tapping the outer frame dismisses the dialog without uploading.
        ll_main_lyt.setOnClickListener {
            dilog_update_profile_dialog!!.dismiss()
        }

        // Save uploads only when a file has been picked; it dismisses the dialog in either case.
        cont_save.setOnClickListener {
            if (file != null){
                (activity as HomeActivity).uploadPhoto(file)
            }
            dilog_update_profile_dialog!!.dismiss()
        }

        // Starting the picker with this fragment sends its result to this fragment's
        // onActivityResult, where the crop, limited to under 512 KB, becomes file.
        edit_profile_dailog!!.setOnClickListener {
            ImagePicker.with(this)
                .crop()                    //Crop image(Optional)
                .compress(512)            //Final image size will be less than 512 KB(Optional)
                .start()

        }
        // A full-size window with a transparent background lets ll_main_lyt cover the screen, and
        // tapping it closes the dialog.
        dilog_update_profile_dialog!!.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dilog_update_profile_dialog!!.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dilog_update_profile_dialog!!.show()
    }

    /**
     * A new sheet is built on each call; the share button runs shareIntent and then dismisses the
     * sheet with its animation.
     */
    fun openBottomSheetShare(){

        val bsd = BottomSheetDialog(requireContext())
        bsd.setContentView(R.layout.bsd_share_app)
        bsd.setDismissWithAnimation(true)

        bsd.findViewById<RelativeLayout>(R.id.cont_share)!!.setOnClickListener {
            (activity as BaseActivity).shareIntent()
            bsd.dismiss()
        }
        bsd.show()

    }


}
