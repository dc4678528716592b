/*
 * Completes a sign-up by collecting a country phone code, a phone number and a partner chosen from
 * a "how did you find us" list, using a login result passed in as JSON in the intent extras. On
 * create, it asks the server for partners, either at the fixed coordinates in Constants for the
 * ARMY theme or at the device's last known location. It fills a single-choice list from the reply.
 * Tapping proceed runs validate, which stores the name and the combined number in Singleton and
 * posts them with the login model's token. A successful reply saves the user and opens
 * HomeActivity.
 */
package com.belsalio.app.ui.signup

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Resources
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.R
import com.belsalio.app.base.BaseActivity
import com.belsalio.app.constants.Constants
import com.belsalio.app.custom.textview.BoldTextView
import com.belsalio.app.custom.textview.RegularTextView
import com.belsalio.app.extensions.isValidPhone
import com.belsalio.app.extensions.isValidPhoneCode
import com.belsalio.app.extensions.isVisible
import com.belsalio.app.models.home.network.countries.GetcountriesData
import com.belsalio.app.models.home.network.getpartnerlocation.Data
import com.belsalio.app.models.home.network.login.LoginModel
import com.belsalio.app.singleton.Singleton
import com.belsalio.app.ui.home.HomeActivity
import com.belsalio.app.ui.home.adapters.FindUsAdapter_Selection
import com.belsalio.app.ui.home.adapters.FindUsClick_Selection
import com.belsalio.app.ui.signup.adapters.CountriesAdapter
import com.belsalio.app.ui.signup.adapters.ItemClickListener
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.jakewharton.rxbinding2.view.RxView
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Type
import java.util.Locale
import java.util.concurrent.TimeUnit

class GoogleSignupActivity  : BaseActivity() {

    var fusedLocationClient: FusedLocationProviderClient? = null
    /**
     * Set only when the fused location task succeeds with a non-null result; otherwise it stays
     * null and the fixed coordinates are used instead.
     */
    var lastLocation: Location? = null

    var isSocial= true
    /**
     * Each of these strings is filled in onCreate through a string template, so a missing extra
     * becomes the literal text "null" rather than a Kotlin null.
     */
    var id = ""
    var UUID = ""
    var name = ""
    var email = ""
    var access_token = ""
    /**
     * Assigned only in display_how_did_you_find_list, which runs after the partner response
     * arrives, so the selection callback always finds it initialised.
     */
    lateinit var adapter_find_us: FindUsAdapter_Selection
    /**
     * Stays null until the user taps a partner; validate refuses to continue while it is null,
     * which is what lets registerUpdateByGoogle dereference it with !!.
     */
    var data_selected : Data? = null
    /**
     * Parsed in onCreate from the "loginmodel" extra; registerUpdateByGoogle needs it non-null for
     * the token header and member_id.
     */
    private var loginmodel: LoginModel?=null

    /**
     * Both lists are cleared and refilled from the same response data; selection flags are written
     * into findUsList by the click callback.
     */
    var findUsList = ArrayList<Data>()
    private var findUsListCopy = ArrayList<Data>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_google_signup)

        retroClient = createRetroClient()

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // Both branches end in getPartnersByLocation; the other branch first goes through the
        // location permission request.
        if (getThemeCode().equals("ARMY", ignoreCase = true)) {
            getPartnersByLocation(Constants.Latitude, Constants.Longitude)
        } else {
            getLastLocation()
        }

        isSocial = intent.getBooleanExtra("isSocial",true)
        id = "${intent.getStringExtra("id")}"
        UUID = "${intent.getStringExtra("UUID")}"
        name = "${intent.getStringExtra("name")}"
        email = "${intent.getStringExtra("email")}"
        access_token = "${intent.getStringExtra("access_token")}"

        // The extra arrives as JSON text and is turned back into a LoginModel with the TypeToken
        // declared at the end of the class.
        val data = "${intent.getStringExtra("loginmodel")}"
        loginmodel = gson.fromJson(data,type_LoginModel)

        // These run after setContentView because each one looks up views from that layout.
        initViews()
        listeners()
        removeErrorlisteners()
    }

    @SuppressLint("SetTextI18n")
    private fun initViews(){
        findViewById<BoldTextView>(R.id.tv_header).text =  resources.getString(R.string.sign_up)
    }

    /**
     * Rebuilt on every partner response, so a new adapter replaces the previous one on rv_findus
     * each time.
     */
    private fun display_how_did_you_find_list(){
        adapter_find_us = FindUsAdapter_Selection(
            this,
            findUsList,
            findUsListCopy,
            object : FindUsClick_Selection {
                // Single-choice selection: only items whose partnerid equals the tapped one are
                // flagged. With partnerids 3, 7 and 9 and a tap on 7, the flags become false, true
                // and false.
                override fun onFindUsSelectionClicked(data_select: Data) {
                    data_selected = data_select
                    val size = findUsList.size
                    for (i in 0 until size) {
                        val data = findUsList[i]
                        if (data_selected!!.partnerid == data.partnerid) {
                            data.isSelected = true
                        } else {
                            data.isSelected = false
                        }
                        findUsList[i] = data
                    }
                    // Queues the refresh on the RecyclerView's message queue rather than calling
                    // it inside the adapter's click callback.
                    findViewById<RecyclerView>(R.id.rv_findus).post {
                        adapter_find_us.notifyDataSetChanged()
                    }
                }
            })
        findViewById<RecyclerView>(R.id.rv_findus).apply {
            adapter = adapter_find_us
        }
    }

    private fun listeners(){
        // The phone field opens the country sheet only once. This click handler and the focus
        // listener below share is_focus_number, so whichever fires first opens the sheet and
        // clears the flag for both.
        RxView.clicks(findViewById<TextInputEditText>(R.id.et_phonenumber))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                if (is_focus_number) {
                    showCountriesBottomsheet()
                    is_focus_number = false
                }
            }

        // hasFocus is not checked, so the first focus change of either kind triggers the sheet
        // while the flag is still set.
        findViewById<TextInputEditText>(R.id.et_phonenumber)
            .setOnFocusChangeListener(View.OnFocusChangeListener { view, hasFocus ->
                if (is_focus_number) {
                    showCountriesBottomsheet()
                    is_focus_number = false
                }
            })

        // Unlike the phone field, the code container opens the sheet on every tap, with repeat
        // taps inside two seconds dropped.
        RxView.clicks(findViewById<View>(R.id.cont_countrycode))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                showCountriesBottomsheet()
            }

        RxView.clicks(findViewById<AppCompatImageView>(R.id.iv_back))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                onBackPressed()
            }

        // throttleFirst passes the first tap and ignores further taps for two seconds, so a quick
        // double tap runs validate once.
        RxView.clicks(findViewById<RelativeLayout>(R.id.btn_procees))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                validate()
            }
    }

    /**
     * Only the phone number error is cleared on typing; the phone code error is cleared when a
     * country is picked in the bottom sheet.
     */
    private fun removeErrorlisteners(){
        findViewById<TextInputEditText>(R.id.et_phonenumber).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
                if (findViewById<RegularTextView>(R.id.et_phone_number_error).isVisible()) {
                    removeError(
                        findViewById<RelativeLayout>(R.id.cont_phone_number),
                        findViewById<RegularTextView>(R.id.et_phone_number_error)
                    )
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
    }

    /**
     * Checks run in order and the first failure wins, so only one message shows at a time. With no
     * partner selected and a bad number, only the toast appears.
     */
    private fun validate() {
        when {
            data_selected == null -> {
                toast("${getString(R.string.how_did_you_find_us)}")
            }
            !findViewById<EditText>(R.id.et_phonecode).isValidPhoneCode() -> {
                setError(
                    findViewById<RelativeLayout>(R.id.cont_phone_code),
                    findViewById<RegularTextView>(R.id.et_phone_code_error),
                    getString(R.string.invalid_phone_code)
                )
            }
            !findViewById<TextInputEditText>(R.id.et_phonenumber).isValidPhone() -> {
                setError(
                    findViewById<RelativeLayout>(R.id.cont_phone_number),
                    findViewById<RegularTextView>(R.id.et_phone_number_error),
                    getString(R.string.invalid_phone_number)
                )
            }
            else -> {
                // trim binds to the number string alone, so code "91" and number "9876543210 "
                // give "919876543210", while spaces around the code are kept.
                Singleton.registerName = name
                Singleton.registerNumber =
                    "${findViewById<EditText>(R.id.et_phonecode)!!.text.toString()}" + "${findViewById<TextInputEditText>(R.id.et_phonenumber)!!.text}".trim()

                registerUpdateByGoogle()
            }
        }
    }

    /**
     * Opens SignupActivity2 with no extras, animating the proceed button and the login container
     * as shared elements under their own transition names.
     */
    private fun navigateToSignup2(){
        var intent = Intent(
            this@GoogleSignupActivity,
            SignupActivity2::class.java
        )
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
            this@GoogleSignupActivity,
            androidx.core.util.Pair.create(
                findViewById<RelativeLayout>(R.id.btn_procees) as View,
                findViewById<RelativeLayout>(R.id.btn_procees).transitionName
            ),
            androidx.core.util.Pair.create(
                findViewById<LinearLayout>(R.id.cont_login) as View,
                findViewById<LinearLayout>(R.id.cont_login).transitionName
            )
        )
        startActivity(intent, options.toBundle())
    }

    /**
     * Each call builds a new dialog sized to the full screen height from the system display
     * metrics and opens it already expanded.
     */
    fun showCountriesBottomsheet(){
        val bsd = BottomSheetDialog(this)
        bsd.setContentView(R.layout.bsd_countries)
        bsd.behavior.peekHeight = Resources.getSystem().displayMetrics.heightPixels
        bsd.behavior.state = BottomSheetBehavior.STATE_EXPANDED

        val bottomSheetInternal =
            bsd.findViewById<View>(R.id.ll_design_bottom_sheet) as LinearLayout?
        bottomSheetInternal!!.layoutParams.height =
            Resources.getSystem().displayMetrics.heightPixels


        // The adapter is bound to this mutable copy, so the search filter below changes its
        // contents in place and then notifies the adapter.
        val countriesList = ArrayList<GetcountriesData>()
        countriesList.addAll(Singleton.getCountriesList(this))

        var adapter = CountriesAdapter(this,countriesList,object:ItemClickListener{
            // position indexes the currently filtered list, so the country is read from
            // countriesList and not from the full list in Singleton.
            override fun onItemClicked(position: Int) {
                findViewById<EditText>(R.id.et_phonecode).setText("${countriesList.get(position).phonecode}")
                // A country with a null code leaves userCountry as an empty string.
                Singleton.userCountry = countriesList.get(position).code ?: ""
                removeError(
                    findViewById<RelativeLayout>(R.id.cont_phone_code),
                    findViewById<RegularTextView>(R.id.et_phone_code_error))
                bsd.dismiss()
            }
        })
        bsd.findViewById<RecyclerView>(R.id.rv_countries)!!.adapter = adapter

        // The filter is a case-insensitive prefix match on the country name in the default locale.
        // Typing "in" keeps "India" and "Indonesia" but not "Spain". Only the emptiness check
        // trims, so "in " with a trailing space matches nothing.
        bsd.findViewById<EditText>(R.id.et_search)!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                if ("$p0".trim().isNotEmpty()) {
                    countriesList.clear()
                    val size = Singleton.getCountriesList(this@GoogleSignupActivity).size
                    for (i in 0 until size) {
                        if (Singleton.getCountriesList(this@GoogleSignupActivity).get(i).name!!.lowercase(Locale.getDefault())
                                .startsWith("$p0".lowercase(Locale.getDefault()))
                        ) {
                            countriesList.add(Singleton.getCountriesList(this@GoogleSignupActivity).get(i))
                        }
                    }

                    // The list is filtered and refreshed immediately, but the keyboard closes 500 ms
                    // later on the main looper.
                    bsd.findViewById<RecyclerView>(R.id.rv_countries)!!.adapter!!.notifyDataSetChanged()
                    Handler().postDelayed(Runnable {
                        closeKeyboard()
                    }, 500)
                } else {
                    // An empty or blank query restores the full country list.
                    countriesList.clear()
                    countriesList.addAll(Singleton.getCountriesList(this@GoogleSignupActivity))

                    bsd.findViewById<RecyclerView>(R.id.rv_countries)!!.adapter!!.notifyDataSetChanged()
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
        bsd.show()
    }


    ///////////////////////////// REGISTER UPDATE /////////////////////////////

    fun registerUpdateByGoogle() {
        // Runs only from validate's success branch, which guarantees data_selected is set;
        // loginmodel must also be non-null.
        val headers = HashMap<String, String>()
        // Sends the token type and access token separated by a space, for example "Bearer abc";
        // the language header is the stored locale uppercased, "en" becoming "EN".
        headers["Authorization"] = "${loginmodel!!.tokenType} ${loginmodel!!.accessToken}"
        headers["Accept-Language"] = "${getLocalePref().uppercase(Locale.getDefault())}"

        val parameters = JsonObject()
        parameters.addProperty("member_id", "${loginmodel!!.memberID}")
        parameters.addProperty("referral_id", "${data_selected!!.partnerid}")
        parameters.addProperty("mobile_no", Singleton.registerNumber)

        closeKeyboard()
        // pBar(1) is called before the request and pBar(0) in both the success and error handlers.
        pBar(1)
        disposable = (retroClient!!.registerUpdatebyGoogle(headers,parameters)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    pBar(0)
                    Log.d("response", "$it")
                    // A false status only shows the server message and leaves the user on this
                    // screen, so they can correct the number and tap proceed again.
                    if (it.status) {
                        toast("${it.message}")
                        // The user is saved and isSignup is cleared before home is started.
                        saveUser(loginmodel!!)
                        Singleton.isSignup = false
                        startActivityFinishAll(
                            this@GoogleSignupActivity,
                            HomeActivity::class.java,
                            true,
                            1
                        )
                    } else {
                        toast("${it.message}")
                    }
                },
                {
                    pBar(0)
                    Log.e("error", "${it}")
                    mOnError(it)
                }
            ))
    }

    ///////////////////////////// GET LOCATION /////////////////////////////

    private fun getLastLocation() {
        // The listener fetches the last location whether or not the permissions were granted. A
        // failed task or a null result, such as when no fix is cached, is logged and the partners
        // are looked up at the ARMY theme's fixed coordinates.
        Dexter.withContext(this)
            .withPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
            ).withListener(object : MultiplePermissionsListener {
                @SuppressLint("MissingPermission")
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    // The fused client's cached fix is read; this needs no new location update, so
                    // a device with no cached fix yields a null result.
                    fusedLocationClient?.lastLocation!!.addOnCompleteListener(
                        OnCompleteListener { task ->
                            if (task.isSuccessful && task.result != null) {
                                lastLocation = task.result
                                getPartnersByLocation(
                                    "${lastLocation!!.latitude}",
                                    "${lastLocation!!.longitude}"
                                )
                            } else {
                                Log.w("getLastLocation ", "getLastLocation:exception", task.exception
                                )
                                getPartnersByLocation(Constants.Latitude, Constants.Longitude)
                            }
                        })
                }

                // Continues straight to the system permission dialog without showing any rationale
                // to the user.
                override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>, token: PermissionToken) {
                    token.continuePermissionRequest()
                }

            }).check()
    }

    ////////////////////////////// GET PARTNER BY LOCATION //////////////////////////////

    fun getPartnersByLocation(latitude: String, longitude: String) {
        // Called from onCreate through either branch; on success both lists are replaced and the
        // adapter rebuilt, while data_selected keeps any earlier choice.
        disposable = (retroClient!!.getPartnersByLocation(latitude,longitude)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // The response data replaces the current contents instead of being appended.
                    findUsList.clear()
                    findUsList.addAll(it.data)

                    findUsListCopy.clear()
                    findUsListCopy.addAll(it.data)

                    display_how_did_you_find_list()

                    // pBar(0) is called on both outcomes, although this request never calls
                    // pBar(1).
                    pBar(0)
                },
                {
                    pBar(0)
                    Log.e("error", "${it}")
                    mOnError(it)
                }
            ))
    }


    /////////////////////////// VARIABLES ///////////////////////////

    private var is_focus_number = true

    private val gson = Gson()
    /**
     * Runtime type for Gson so the intent's JSON extra is decoded as a LoginModel in onCreate.
     */
    private val type_LoginModel: Type = object : TypeToken<LoginModel>() {}.type
}
