/*
 * Runs the signed-in member's main screen, which hosts four tabs through a FragNavController and
 * an AHBottomNavigation bar whose item order matches the HOME, LANGUAGE, PROFILE and ALL
 * constants. onCreate applies a theme from the theme code, builds the retro client and registers
 * for EventBus. It then chooses between fixed ARMY coordinates and a device location fix. It also
 * starts the member, slide, supplier, currency, complaint-type and rating requests and wires the
 * bar and the WhatsApp button. Responses go into homeViewModel, Singleton, the find-us lists or
 * bottom sheets, while user, retroClient, disposable, pBar and mOnError come from BaseActivity and
 * are shared by every request method.
 */
package com.belsalio.app.ui.home

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Rect
import android.graphics.Typeface
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem
import com.aurelhubert.ahbottomnavigation.notification.AHNotification
import com.belsalio.app.R
import com.belsalio.app.base.BaseActivity
import com.belsalio.app.constants.Constants
import com.belsalio.app.custom.textview.BoldTextView
import com.belsalio.app.inapmessage.InAppMessages
import com.belsalio.app.models.eventbus.NotificationToken
import com.belsalio.app.models.home.network.generic.GenericResponseModel
import com.belsalio.app.models.home.network.getmemberprofiledetails.GetMemberProfileDetailsModel
import com.belsalio.app.models.home.network.getpartnerlocation.Data
import com.belsalio.app.models.home.network.getpartnerlocation.GetPartnerByLocationModel
import com.belsalio.app.models.home.network.getslides.GetSlidesModel
import com.belsalio.app.models.home.network.rateusdetails.RateUsModel
import com.belsalio.app.models.home.network.suppliers.GetSuppliersModel
import com.belsalio.app.singleton.Singleton
import com.belsalio.app.ui.home.adapters.FindUsAdapter
import com.belsalio.app.ui.home.fragments.LanguageFragment
import com.belsalio.app.ui.home.fragments.PDFFragment
import com.belsalio.app.ui.home.fragments.WebViewFragment
import com.belsalio.app.ui.home.fragments.home.HomeFragment
import com.belsalio.app.ui.home.fragments.home.fragments.ALLFragment
import com.belsalio.app.ui.home.fragments.home.viewmodel.HomeViewModel
import com.belsalio.app.ui.home.fragments.profile.ProfileFragment
import com.belsalio.app.ui.home.fragments.redeem.RedeemFragment
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import com.jakewharton.rxbinding2.view.RxView
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.ncapdevi.fragnav.FragNavController
import com.ncapdevi.fragnav.FragNavLogger
import com.ncapdevi.fragnav.FragNavSwitchController
import com.ncapdevi.fragnav.FragNavTransactionOptions
import com.ncapdevi.fragnav.tabhistory.UniqueTabHistoryStrategy
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit

class HomeActivity : BaseActivity(), FragNavController.TransactionListener, FragNavController.RootFragmentListener,
    LifecycleOwner {

    /**
     * Set to HOME, PROFILE or ALL when that tab is tapped. A LANGUAGE tap leaves it unchanged.
     */
    private var tabClicked = 0

    /**
     * Asks for coarse and fine location together. Only when both are granted does it read the
     * fused provider's last known fix. A null fix, which happens when the device has no cached
     * location, and any denial end the flow without a request.
     */
    fun getLocationUpdates() {
        Dexter.withContext(this)
            .withPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        val client = LocationServices.getFusedLocationProviderClient(this@HomeActivity)
                        fusedLocationClient = client
                        // The fix is converted to plain decimal strings, so a latitude of 25.2 is
                        // sent as "25.2".
                        client.lastLocation.addOnSuccessListener { location: Location? ->
                            if (location != null) {
                                lastLocation = location
                                setCurrentLocation(location.latitude.toString(), location.longitude.toString())
                            }
                        }
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>,
                    token: PermissionToken
                ) {
                    // Continuing without a custom rationale lets the system permission dialog
                    // appear again directly.
                    token.continuePermissionRequest()
                }
            })
            .check()
    }

    /**
     * Builds the same two headers as most requests here. "Authorization" is tokenType, a space and
     * accessToken, for example "Bearer abc". "Accept-Language" is the stored locale uppercased, so
     * "en" becomes "EN". Both location paths and the ARMY branch of onCreate end here.
     */
    fun setCurrentLocation(latitude: String?, longitude: String?) {
        val token: MutableMap<String, String> = HashMap()
        token["Authorization"] = user!!.tokenType + " " + user!!.accessToken
        token["Accept-Language"] = getLocalePref().uppercase()
        disposable = (
            retroClient!!.setCurrentLocation(token, user!!.memberID.toString(), latitude, longitude)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ model: GenericResponseModel ->
                    Log.e("getLocationUpdates setCurrentLocation ", model.toString())
                    // getNearestPartners is chained inside the success callback, so it runs only
                    // after the position post succeeds and never after a failed one.
                    getNearestPartners()
                    pBar(0)
                }, { e: Throwable ->
                    pBar(0)
                    // Failures are logged and passed to mOnError, and getNearestPartners is not
                    // called.
                    Log.e("getLocationUpdates setCurrentLocation error", e.toString())
                    mOnError(e)
                })
        )
    }

    /**
     * Sends only the member id, without the auth headers. Success is the only place that sets
     * issetCurrentLocation to true. Errors are logged but not passed to mOnError, so the flag
     * simply stays false.
     */
    private fun getNearestPartners() {
        disposable = (
            retroClient!!.getNearestPartners(user!!.memberID.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { model: GenericResponseModel ->
                        issetCurrentLocation = true
                        // Only this success path sets the flag. The response body is logged and
                        // not otherwise used.
                        Log.e("getLocationUpdates getNearestPartners ", model.toString())
                    }
                ) { e: Throwable ->
                    Log.e("getLocationUpdates getNearestPartners error", e.toString())
                }
        )
    }

    /**
     * Replaced by a fresh client in each granted permission callback. Neither shown method reuses
     * it between requests.
     */
    private var fusedLocationClient: FusedLocationProviderClient? = null
    /**
     * Holds the most recent non-null fix from either location flow. It is public so other code can
     * read it.
     */
    var lastLocation: Location? = null
    /**
     * Same permission flow as getLocationUpdates, but the fix is used to load and show the partner
     * list. It is posted as the current position too: Dexter refuses getLocationUpdates' request
     * made while this one runs.
     */
    private fun getLastLocation() {
        // Both location flows use the same Dexter request. Only this one also loads the partner
        // list.
        Dexter.withContext(this)
            .withPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        val client = LocationServices.getFusedLocationProviderClient(this@HomeActivity)
                        fusedLocationClient = client
                        client.lastLocation.addOnSuccessListener { location: Location? ->
                            if (location != null) {
                                lastLocation = location
                                setCurrentLocation(location.latitude.toString(), location.longitude.toString())
                                // The partner request gets the same string coordinates that were
                                // just posted as the member's position.
                                getPartnersByLocation(location.latitude.toString(), location.longitude.toString())
                            }
                        }
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>,
                    token: PermissionToken
                ) {
                    token.continuePermissionRequest()
                }
            })
            .check()
    }

    /**
     * Starts false. It becomes true only when getNearestPartners succeeds.
     */
    var issetCurrentLocation = false
    /**
     * Starts false. It becomes true only when getPartnersByLocation succeeds, after the find-us
     * sheet has been opened.
     */
    var isgetPartners = false

    /**
     * Sends no auth headers, only the coordinates. On success it fills both find-us lists and
     * opens the sheet. On failure it passes the error to mOnError and shows no sheet.
     */
    fun getPartnersByLocation(latitude: String?, longitude: String?) {
        disposable = (
            retroClient!!.getPartnersByLocation(latitude, longitude)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { model: GetPartnerByLocationModel ->
                        Log.e(
                            "result===>",
                            "" + model.data
                        )
                        // Each list is cleared before it is filled, so a repeated call replaces
                        // the entries rather than appending duplicates.
                        findUsList.clear()
                        findUsList.addAll(model.data)
                        // The second list receives the same items. FindUsAdapter is given both
                        // lists, so the search filter has the full set to work from.
                        findUsListCopy.clear()
                        findUsListCopy.addAll(model.data)
                        findUsBottomSheet()
                        isgetPartners = true
                        pBar(0)
                    }
                ) { e: Throwable ->
                    pBar(0)
                    Log.e(
                        "error",
                        e.toString()
                    )
                    mOnError(
                        e
                    )
                }
        )
    }

    /**
     * These lists are filled only by getPartnersByLocation and are read by the adapter that
     * findUsBottomSheet creates.
     */
    private var findUsList = ArrayList<Data>()
    private var findUsListCopy = ArrayList<Data>()
    /**
     * Builds a new dialog on every call. It sizes the dialog to the full screen height from
     * Resources.getSystem() divided by 1.3, so a 2340 px tall screen gives 1800 px. The same value
     * is applied as the peek height and as the container height, so the expanded sheet and its
     * list share one size.
     */
    fun findUsBottomSheet() {
        val dialog = BottomSheetDialog(this)
        dialog.setContentView(R.layout.bsd_findus)
        dialog.behavior.peekHeight = (Resources.getSystem().displayMetrics.heightPixels / 1.3).toInt()
        // The sheet opens already expanded, so the user sees the full list and search box without
        // dragging.
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        dialog.findViewById<LinearLayout>(R.id.ll_bottom_sheet_find_us)!!.layoutParams.height =
            (Resources.getSystem().displayMetrics.heightPixels / 1.3).toInt()
        val findUsAdapter =
            FindUsAdapter(this, findUsList, findUsListCopy) { locationLatitude: String?, locationLongitude: String? ->
                open_ACTION_VIEW("", "geo:$locationLatitude,$locationLongitude")
                dialog.dismiss()
            }
        dialog.findViewById<RecyclerView>(R.id.rv_findus)!!
            .setAdapter(findUsAdapter)
        val et_search = dialog.findViewById<EditText>(R.id.et_search)
        et_search!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                // The adapter is given the whole current text on every change, not just the typed
                // characters, so deleting text also re-filters.
                findUsAdapter.filter(charSequence.toString())
            }

            override fun afterTextChanged(editable: Editable) {}
        })
        dialog.show()
    }

    /**
     * The order matters. The theme style is applied before setContentView, so the inflated views
     * and getColorFromAttr see the chosen colors. retroClient is set before any request or
     * EventBus registration.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val theme_code: String = getThemeCode()
        // The theme code is compared without case, so "army" and "Army" also select the ARMY
        // style. This same comparison also chooses the logo and the location source below.
        if (theme_code.equals("ARMY", ignoreCase = true)) {
            theme.applyStyle(R.style.Theme_EasyMiles_Army, true)
        } else {
            theme.applyStyle(R.style.Theme_EasyMiles_Normal, true)
        }
        setContentView(R.layout.activity_home)
        val fisInstance = FirebaseInstallations.getInstance()
        // The Firebase installation ID is only logged. A failed lookup logs a message and changes
        // nothing else.
        fisInstance.id.addOnCompleteListener(OnCompleteListener<String?> { task ->
            if (!task.isSuccessful) {
                Log.e("OnCompleteListener", "Unable to get Installation ID")
                return@OnCompleteListener
            }
            val installationId = task.result!!
            Log.e("Installation ID: ", installationId)
        })
        // The retro client must be set before any request below, since every call dereferences
        // retroClient!!.
        retroClient = createRetroClient()
        // The NotificationToken subscriber is sticky. Registering can therefore call onEvent, and
        // through it sendToken, at once. That is why retroClient has to exist before this line.
        EventBus.getDefault().register(this)

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // After a signup, the partner list is loaded once. The flag is then cleared so a later
        // creation of this activity skips it. ARMY members get the list for the fixed Constants
        // coordinates, while others go through the device location flow.
        if (Singleton.isSignup) {
            if (!isgetPartners) {
                if (theme_code.equals("ARMY", ignoreCase = true)) {
                    getPartnersByLocation(Constants.Latitude, Constants.Longitude)
                } else {
                    getLastLocation()
                }
            }
            Singleton.isSignup = false
        }
        // Posts a position for this member. ARMY uses the fixed Constants coordinates, and other
        // themes use a device fix.
        if (!issetCurrentLocation) {
            if (theme_code.equals("ARMY", ignoreCase = true)) {
                setCurrentLocation(Constants.Latitude, Constants.Longitude)
            } else {
                getLocationUpdates()
            }
        }
        saveCount()
        storeVersion { Log.d(TAG, "storeVersion: $it") }
        initTopBar(theme_code)
        // These requests start before the bottom bar and navigation are set up. Their results land
        // in homeViewModel and Singleton, which the tab fragments read.
        apisCalling()
        // Must run before bottomBarListener and before any push, because it initializes
        // fragNavController.
        initBottomBar(savedInstanceState)
        bottomBarListener()
        listeners()
        // Sends the current FCM registration token to the server. On failure the exception is
        // logged and nothing is sent. A sticky NotificationToken event can also reach sendToken,
        // so the token may be posted twice.
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task: Task<String> ->
                if (!task.isSuccessful) {
                    Log.w(
                        TAG,
                        "Fetching FCM registration token failed",
                        task.exception
                    )
                    return@addOnCompleteListener
                }
                val newToken = task.result
                sendToken(newToken)
            }
    }

    /**
     * Picks the logo image with the same case-insensitive ARMY test used in onCreate.
     */
    private fun initTopBar(theme_code: String) {
        if (theme_code.equals("ARMY", ignoreCase = true)) {
            (findViewById<AppCompatImageView>(R.id.img_theme_icon)).setImageResource(R.mipmap.img_army_text)
        } else {
            (findViewById<AppCompatImageView>(R.id.img_theme_icon)).setImageResource(R.mipmap.img_extramiles_text)
        }
    }

    /**
     * Runs on every resume, so the badge follows a language switch made on the LANGUAGE tab.
     */
    override fun onResume() {
        super.onResume()
        //language
        if (getLocalePref() == "en") {
            // The badge on item 1, the LANGUAGE item, names the language a tap will switch to.
            // With "en" stored it reads "AR", and any other value reads "EN".
            val langNotification =
                AHNotification.Builder().setText("AR").setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                    .setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.grey
                        )
                    ).build()
            (findViewById<AHBottomNavigation>(R.id.bottom_navigation)).setNotification(langNotification, 1)
        } else {
            val langNotification =
                AHNotification.Builder().setText("EN").setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                    .setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.grey
                        )
                    ).build()
            (findViewById<AHBottomNavigation>(R.id.bottom_navigation)).setNotification(langNotification, 1)
        }
    }


    private fun listeners() {
        // throttleFirst passes the first tap and drops any further taps for the next 2 seconds.
        // The subscription is not kept in disposable.
        RxView.clicks(findViewById(R.id.iv_main_whatsapp))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe { v: Any? ->
                for (data in Singleton.getArrayList(this)) {
                    // Checks every cached contact entry. Each one whose module equals
                    // EXT_MAIN_WHATSUP starts its own WhatsApp intent, so two matching entries
                    // open two chats.
                    if (data.contactModule == "EXT_MAIN_WHATSUP") {
                        getDirectWhatsapp(data.contactNumber)
                    }
                }
            }
    }

    /**
     * These requests start together and may finish in any order. Each subscription is assigned to
     * disposable.
     */
    private fun apisCalling() {
        getMemberProfileData()
        getSlides()
        setLanguage()
        getSuppliers()
        getComplainType()
        getCurrencies()
        getRating()
    }


    /**
     * Shows progress, then posts the first element of the returned data to profileDetails. An
     * empty data list makes get(0) throw inside the success lambda. RxJava2 sends that exception
     * to the error lambda, which hides progress and calls mOnError. uploadPhoto reads the memberId
     * that this call stores.
     */
    fun getMemberProfileData() {
        val token: MutableMap<String, String> = HashMap()
        token["Authorization"] = user!!.tokenType + " " + user!!.accessToken
        token["Accept-Language"] = getLocalePref().uppercase()
        pBar(1)
        disposable = (
            retroClient!!.getMemberProfileDetail(token, user!!.memberID.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { model: GetMemberProfileDetailsModel ->
                        homeViewModel.profileDetails.value = model.data.get(0)
                        pBar(0)
                    }
                ) { e: Throwable ->
                    pBar(0)
                    Log.e(
                        "error",
                        e.toString()
                    )
                    mOnError(
                        e
                    )
                }
        )
    }

    /**
     * Slides are posted only when status is true. A false status leaves the previous slides value
     * in place.
     */
    private fun getSlides() {
        val token: MutableMap<String, String> = HashMap()
        token["Authorization"] = user!!.tokenType + " " + user!!.accessToken
        token["Accept-Language"] = getLocalePref().uppercase()
        pBar(1)
        disposable = (
            retroClient!!.getSlides(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { model: GetSlidesModel ->
                        if (model.status) {
                            homeViewModel.slides.value = model.data
                        }
                        pBar(0)
                    }
                ) { e: Throwable ->
                    pBar(0)
                    Log.e(
                        "error",
                        e.toString()
                    )
                    mOnError(
                        e
                    )
                }
        )
    }

    /**
     * Sends a multipart update with three parts: the member id as text/plain, the literal
     * extension "png" as text/plain, and the file as image/png. It needs profileDetails to be
     * loaded already, because it reads memberId with a non-null assertion.
     */
    fun uploadPhoto(file: File?) {
        val tempRequestFile = RequestBody.create("image/png".toMediaTypeOrNull(), file!!)
        val token: MutableMap<String, String> = HashMap()
        token["Authorization"] = user!!.tokenType + " " + user!!.accessToken
        token["Accept-Language"] = getLocalePref().uppercase()
        pBar(1)
        disposable = (
            retroClient!!
                .updateProfilePicture(
                    token,
                    RequestBody.create(
                        "text/plain".toMediaTypeOrNull(),
                        homeViewModel.profileDetails.value!!.memberId
                    ),
                    RequestBody.create("text/plain".toMediaTypeOrNull(), "png"),
                    tempRequestFile
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { model: GenericResponseModel ->
                        if (model.status) {
                            // On success it shows the server message and reloads the profile, so
                            // profileDetails is posted again. A false status shows nothing but
                            // still hides progress.
                            toast(model.message)
                            getMemberProfileData()
                        }
                        pBar(0)
                    }
                ) { e: Throwable ->
                    pBar(0)
                    Log.e(
                        "error",
                        e.toString()
                    )
                    mOnError(
                        e
                    )
                }
        )
    }

    /**
     * Saves the new language before building the request, so both the header and the body carry
     * it. For example, "ar" is sent as "AR". The saved preference keeps the new value even when
     * the request fails.
     */
    private fun setLanguage(language: String) {
        setLocalePref(language)
        val token: MutableMap<String, String> = HashMap()
        token["Authorization"] = user!!.tokenType + " " + user!!.accessToken
        token["Accept-Language"] = getLocalePref().uppercase()
        pBar(1)
        disposable = (
            retroClient!!
                .setLangauge(
                    token,
                    user!!.memberID.toString(), getLocalePref().uppercase()
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { model: GenericResponseModel ->
                        fragNavController.popFragments(20)
                        // Pops up to 20 fragments from the current tab's stack before switching
                        // locales. Any pushed screens are removed this way rather than being left
                        // built with the old language.
                        this.localeDelegate.setLocale(this, Locale(getLocalePref()))
                        pBar(0)
                        Log.d(
                            "API", "api/memberprofile/setCurrentLanguage" + model.message
                        )
                    }
                ) { e: Throwable ->
                    Log.e(
                        "error",
                        e.toString()
                    )
                    pBar(0)
                }
        )
    }

    /**
     * Runs the URL through the first app that handles ACTION_VIEW. Failures such as no app being
     * able to handle the URI are only logged. The WhatsApp button and the find-us sheet both route
     * here.
     */
    fun open_ACTION_VIEW(str_title: String, str_url: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(str_url)))
        } catch (e: Exception) {
            Log.e(
                "open_ACTION_VIEW ",
                "" + e.toString()
            )
        }
    }

    /**
     * Pushes a PDFFragment onto the current tab's stack. The title and URL travel under the
     * PDF_TITLE and PDF_URL argument keys.
     */
    fun open_pdf_view(str_title: String, str_url: String) {
        try {
            val fragment = PDFFragment()
            fragment.arguments = bundleOf(
                Pair("PDF_TITLE", str_title),
                Pair("PDF_URL", str_url)
            )
            fragNavController.pushFragment(fragment)
        } catch (e: Exception) {
            Log.e(
                "open_web_view ",
                "" + e.toString()
            )
        }
    }

    /**
     * Pushes a WebViewFragment onto the current tab's stack. It uses the WEB_VIEW_TITLE and
     * WEB_VIEW_URL argument keys.
     */
    fun open_web_view(str_title: String, str_url: String) {
        try {
            val fragment = WebViewFragment()
            fragment.arguments = bundleOf(
                Pair("WEB_VIEW_TITLE", str_title),
                Pair("WEB_VIEW_URL", str_url)
            )
            fragNavController.pushFragment(fragment)
        } catch (e: Exception) {
            Log.e(
                "open_web_view ",
                "" + e.toString()
            )
        }
    }

    /**
     * Tracks the last tab position chosen from either set_bottom_Navigation or onTabSelected.
     */
    var navPosition: Int = 0
    fun set_bottom_Navigation(position: Int) {
        // This one-argument form runs onTabSelected, unlike the two-argument call with false in
        // the switch controller. Selecting ALL this way therefore also pushes an ALLFragment.
        navPosition = position
        (findViewById<AHBottomNavigation>(R.id.bottom_navigation)).setCurrentItem(navPosition)
    }

    private fun bottomBarListener() {
        (findViewById<AHBottomNavigation>(R.id.bottom_navigation)).setOnTabSelectedListener(object :
            AHBottomNavigation.OnTabSelectedListener {
            // Position values match the order of the items in initBottomBar.
            override fun onTabSelected(position: Int, wasSelected: Boolean): Boolean {
                Log.d(
                    "shahzian",
                    "" + position + wasSelected
                )
                // Records every tapped position, LANGUAGE included, even though that tab never
                // gets its own screen.
                navPosition = position
                when (position) {
                    HOME -> {
                        tabClicked = HOME
                        fragNavController.switchTab(HOME)
                        // Tapping HOME again while it is already selected clears its stack back to
                        // the root fragment.
                        if (wasSelected) {
                            fragNavController.clearStack()
                        }
                    }

                    LANGUAGE -> {
                        // LANGUAGE does not switch the tab. It toggles the stored language: "en"
                        // goes to "ar", and anything else goes to "en".
                        if (getLocalePref() == "en") {
                            setLanguage("ar")
                        } else {
                            setLanguage("en")
                        }
                    }

                    PROFILE -> {
                        // PROFILE triggers the "profile_click" in-app message, then behaves like
                        // HOME, including the clear on reselect.
                        InAppMessages.inAppMessagingInitialization(
                            this@HomeActivity, false,
                            "profile_click"
                        )
                        tabClicked = PROFILE
                        fragNavController.switchTab(PROFILE)
                        if (wasSelected) {
                            fragNavController.clearStack()
                        }
                    }

                    ALL -> {
                        InAppMessages.inAppMessagingInitialization(
                            this@HomeActivity, false,
                            "all_click"
                        )
                        tabClicked = ALL
                        fragNavController.switchTab(ALL)
                        // ALL triggers the "all_click" in-app message. It then pushes a new
                        // ALLFragment on every tap, reselect included, on top of the tab's root
                        // ALLFragment.
                        fragNavController.pushFragment(ALLFragment(), fragNavController.defaultTransactionOptions)
                    }

                    else -> {
                    }
                }
                // Returning true for every position, LANGUAGE included, accepts the tap in the
                // bar.
                return true
            }
        })
    }

    /**
     * Built once per activity instance. getRootFragment hands these to FragNavController as the
     * tab roots.
     */
    private val homeFragment = HomeFragment()
    private val languageFragment = LanguageFragment()
    private val profileFragment = ProfileFragment()
    private val redeemFragment = RedeemFragment()
    private val allFragment = ALLFragment()
    override fun onBackPressed() {
        // popFragment returns false when the current stack is already at its root. Only then does
        // the default back behavior run.
        if (!fragNavController.popFragment()) {
            super.onBackPressed()
        }
    }

    /**
     * Resolves a theme attribute to its final value, with resolveRefs true following references,
     * and returns the raw data. For color attributes such as colorPrimary this is the ARGB color
     * of the theme applied in onCreate.
     */
    fun Context.getColorFromAttr(
        @AttrRes attrColor: Int,
        typedValue: TypedValue = TypedValue(),
        resolveRefs: Boolean = true
    ): Int {
        theme.resolveAttribute(attrColor, typedValue, resolveRefs)
        return typedValue.data
    }

    /**
     * Creates the AHBottomNavigation items, sets their properties and sets up the FragNavController.
     */
    private fun initBottomBar(savedInstanceState: Bundle?) {
        // The four items are added in order as indexes 0 to 3. The companion constants,
        // getRootFragment and numberOfRootFragments all rely on that order.
        val homeItem = AHBottomNavigationItem(
            R.string.home,
            R.mipmap.menu_home,
            R.color.bottom_bar_unselected
        )
        val langItem = AHBottomNavigationItem(
            R.string.langauge,
            R.mipmap.menu_language_new,
            R.color.bottom_bar_unselected
        )
        val drawable = langItem.getDrawable(this)
        drawable!!.bounds = Rect(10, 10, 10, 10)

        val profileItem = AHBottomNavigationItem(
            R.string.profile,
            R.mipmap.menu_user,
            R.color.grey
        )
        val allItem = AHBottomNavigationItem(
            R.string.all,
            R.mipmap.menu_all,
            R.color.grey
        )

        // Add items
        (findViewById<AHBottomNavigation>(R.id.bottom_navigation)).addItem(homeItem)
        (findViewById<AHBottomNavigation>(R.id.bottom_navigation)).addItem(langItem)
        (findViewById<AHBottomNavigation>(R.id.bottom_navigation)).addItem(profileItem)
        (findViewById<AHBottomNavigation>(R.id.bottom_navigation)).addItem(allItem)

        // Change colors
        (findViewById<AHBottomNavigation>(R.id.bottom_navigation)).setTitleState(
            AHBottomNavigation.TitleState.ALWAYS_SHOW
        )
        (findViewById<AHBottomNavigation>(R.id.bottom_navigation)).setAccentColor(getColorFromAttr(R.attr.colorPrimary))
        (findViewById<AHBottomNavigation>(R.id.bottom_navigation)).setInactiveColor(resources.getColor(R.color.bottom_bar_unselected))

        // Set background color
        (findViewById<AHBottomNavigation>(R.id.bottom_navigation)).setDefaultBackgroundResource(R.drawable.bg_bottom_bar)

        //custom font on bottom navigation
        val typeface =
            if (getLocalePref() == "en")
                // The bar titles use a Latin font for "en" and a font loaded from
                // tajawal_regular.ttf for any other locale. The sizes passed below are the active
                // and inactive title sizes in sp.
                Typeface.createFromAsset(assets, "proxima_regular.otf")
            else
                Typeface.createFromAsset(assets, "tajawal_regular.ttf")
        (findViewById<AHBottomNavigation>(R.id.bottom_navigation)).setTitleTypeface(typeface)
        (findViewById<AHBottomNavigation>(R.id.bottom_navigation)).setTitleTextSizeInSp(14f, 12f)

        // Both listeners are attached before initialize, so they receive callbacks from the first
        // transaction.
        fragNavController.transactionListener = this
        fragNavController.rootFragmentListener = this
        // With createEager set, FragNavController builds all four roots at initialize instead of
        // on first switch.
        fragNavController.createEager = true

        fragNavController.fragNavLogger = object : FragNavLogger {
            override fun error(message: String, throwable: Throwable) {
                Log.e(
                    javaClass.simpleName,
                    message,
                    throwable
                )
            }
        }

        // These animations apply to pushFragment calls that pass or default to these options, such
        // as the ALLFragment push.
        fragNavController.defaultTransactionOptions = FragNavTransactionOptions.newBuilder()
            .customAnimations(
                R.anim.slide_in_from_right,
                R.anim.slide_out_to_left,
                R.anim.slide_in_from_left,
                R.anim.slide_out_to_right
            ).build()
        // Screens pushed within a tab are detached when another screen is pushed over them. Tab
        // roots are hidden, not detached, when the user switches tabs.
        fragNavController.fragmentHideStrategy = FragNavController.DETACH_ON_NAVIGATE_HIDE_ON_SWITCH
        val clickableStrategy = object : FragNavSwitchController {
            // Only moves the bottom bar highlight, without the tab listener (which would push
            // another ALLFragment). UniqueTabHistoryStrategy calls this when history returns to an
            // earlier tab, so the bar follows the fragment stack.
            override fun switchTab(index: Int, transactionOptions: FragNavTransactionOptions?) {
                (findViewById<AHBottomNavigation>(R.id.bottom_navigation)).setCurrentItem(index, false)
            }
        }
        // With this strategy, popFragment in onBackPressed can step back through earlier tabs
        // before it returns false.
        fragNavController.navigationStrategy = UniqueTabHistoryStrategy(clickableStrategy)

        // Starts on HOME, or restores the saved tab stacks when savedInstanceState is present.
        fragNavController.initialize(HOME, savedInstanceState)

        // The bar highlight is reset to HOME only on a fresh start. On restore, the saved
        // selection stays.
        if (savedInstanceState == null) {
            (findViewById<AHBottomNavigation>(R.id.bottom_navigation)).currentItem = 0
        }
    }

    /**
     * The up arrow shows only when the current fragment is above its tab root. Without an action
     * bar this does nothing.
     */
    override fun onFragmentTransaction(fragment: Fragment?, transactionType: FragNavController.TransactionType) {
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(!fragNavController.isRootFragment)
        }
    }

    override fun onTabTransaction(fragment: Fragment?, index: Int) {
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(!fragNavController.isRootFragment)
        }
    }

    /**
     * Matches the four items added in initBottomBar.
     */
    override val numberOfRootFragments: Int = 4

    /**
     * Called by FragNavController for each index. LANGUAGE gets an empty placeholder because
     * tapping it toggles the language and never switches to it. Any index outside 0 to 3 throws.
     */
    override fun getRootFragment(index: Int): Fragment {
        when (index) {
            HOME -> {
                return homeFragment
            }

            LANGUAGE -> return Fragment()
            PROFILE -> return profileFragment
            ALL -> return allFragment
        }
        throw IllegalStateException("Need to send an index that we know")
    }

    /**
     * Called at startup. It reports the already stored language to the server without changing
     * anything locally. Both the result and the error are only logged.
     */
    private fun setLanguage() {
        val token: MutableMap<String, String> = HashMap()
        token["Authorization"] = user!!.tokenType + " " + user!!.accessToken
        token["Accept-Language"] = getLocalePref().uppercase()
        pBar(1)
        disposable = (
            retroClient!!.setLangauge(
                token, user!!.memberID.toString(), getLocalePref().uppercase()
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ model: GenericResponseModel ->
                    Log.d("API", "api/memberprofile/setCurrentLanguage" + model.message)
                }, { e: Throwable ->
                    Log.e("error", e.toString())
                })
        )
    }

    /**
     * On success it replaces the shared Singleton supplier list, clearing it first. Other screens
     * read that list.
     */
    private fun getSuppliers() {
        val token: MutableMap<String, String> = HashMap()
        token["Authorization"] = user!!.tokenType + " " + user!!.accessToken
        token["Accept-Language"] = getLocalePref().uppercase()
        pBar(1)
        disposable = (
            retroClient!!.getSuppliers(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { model: GetSuppliersModel ->
                        Singleton.suppliersData.clear()
                        Singleton.suppliersData.addAll(model.data)
                        pBar(0)
                    }
                ) { e: Throwable ->
                    pBar(0)
                    Log.e(
                        "error",
                        e.toString()
                    )
                    mOnError(
                        e
                    )
                }
        )
    }

    /**
     * Sends no headers and stores the currency list in Singleton on success.
     */
    private fun getCurrencies() {
        disposable = (
            retroClient!!
                .getCurrencies()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ model ->
                    Log.d("getCurrencies", model.toString())
                    Singleton.currenciesList = model.data
                }) { e: Throwable ->
                    Log.e(
                        "error",
                        e.toString()
                    )
                    mOnError(
                        e
                    )
                }
        )
    }

    /**
     * The complaint types are copied into a new ArrayList before being stored in Singleton.
     */
    private fun getComplainType() {
        val token: MutableMap<String, String> = HashMap()
        token["Authorization"] = user!!.tokenType + " " + user!!.accessToken
        token["Accept-Language"] = getLocalePref().uppercase()
        disposable = (
            retroClient!!
                .getComplainType(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ model ->
                    Log.d("getComplainType", model.toString())
                    Singleton.complainType = ArrayList(model.data)
                }) { e: Throwable ->
                    Log.e(
                        "error",
                        e.toString()
                    )
                    mOnError(
                        e
                    )
                }
        )
    }

    /**
     * Because it is sticky and runs on the main thread, this receives the last posted
     * NotificationToken as soon as the activity registers, as well as any later posts.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(notificationToken: NotificationToken) {
        sendToken(notificationToken.token)
    }

    override fun onDestroy() {
        // Unregisters before the superclass teardown, which mirrors the registration in onCreate.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun getDirectWhatsapp(contactNumber: String?) {
        open_ACTION_VIEW("", "https://wa.me/$contactNumber")
    }

    /**
     * Posts the FCM token with the member id. It is reached from onCreate's token fetch and from
     * sticky NotificationToken events.
     */
    private fun sendToken(token: String) {
        val tokenM: MutableMap<String, String> = HashMap()
        tokenM["Authorization"] = user!!.tokenType + " " + user!!.accessToken
        tokenM["Accept-Language"] = getLocalePref().uppercase()
        disposable = (
            retroClient!!
                .updateFCM(tokenM, user!!.memberID.toString(), token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ model ->
                    Log.d("updateFCM", model.toString())
                }) { e: Throwable ->
                    Log.e(
                        "error",
                        e.toString()
                    )
                    mOnError(
                        e
                    )
                }
        )
    }

    /**
     * Sends only the Authorization header. It opens the rating sheet only when the response has
     * non-null data. Errors go to mOnError.
     */
    fun getRating() {
        val token: MutableMap<String, String> = HashMap()
        token["Authorization"] = user!!.tokenType + " " + user!!.accessToken
        disposable = (
            retroClient!!
                .getRateusDetails(token, user!!.memberID.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { model: RateUsModel ->
                        Log.e("getRating result", model.toString())
                        if (model.data != null) {
                            showRatingBsd(model.data)
                        }
                        pBar(0)
                    }
                ) { e: Throwable ->
                    pBar(0)
                    Log.e(
                        "getRating error",
                        e.toString()
                    )
                    mOnError(
                        e
                    )
                }
        )
    }

    /**
     * Reads only the first entry. An empty list makes data[0] throw, and the catch below logs it
     * without showing the sheet. The "you saved so far" label is INVISIBLE for "en", so it keeps
     * its space, and VISIBLE otherwise.
     */
    private fun showRatingBsd(data: List<com.belsalio.app.models.home.network.rateusdetails.Data>) {
        try {
            val dialog = BottomSheetDialog(this)
            dialog.setContentView(R.layout.bsd_rate_app)
            // Both amounts are turned into strings before being formatted into the localized
            // templates.
            val amount = String.format(getString(R.string.amount_aed), data[0].amount_saved.toString())
            val totalSavings = String.format(getString(R.string.until_now), data[0].total_saving.toString())
            if (getLocalePref() == "en") {
                dialog.findViewById<BoldTextView>(R.id.txt_you_saved_so_far)!!.visibility = View.INVISIBLE
            } else {
                dialog.findViewById<BoldTextView>(R.id.txt_you_saved_so_far)!!.visibility = View.VISIBLE
            }
            dialog.findViewById<BoldTextView>(R.id.txt_amount)!!.text = amount
            dialog.findViewById<BoldTextView>(R.id.txt_total_saving_amount)!!.text = totalSavings
            dialog.show()
            val token: MutableMap<String, String> = HashMap()
            token["Authorization"] = user!!.tokenType + " " + user!!.accessToken
            val cont_rateus = dialog.findViewById<RelativeLayout>(R.id.cont_rateus)
            // The auth map is built before the tap. Each tap on the button sends the first entry's
            // reference, details and creation date.
            cont_rateus!!.setOnClickListener {
                pBar(1)
                disposable = (
                    retroClient!!.updateRateUs(token, data[0].external_reference, data[0].details, data[0].creation_date)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { model: GenericResponseModel ->
                                Log.e("submitRatings result", model.toString())
                                // A false status with exactly "Notification(s) marked as read"
                                // counts as a submitted rating. Any other false status shows the
                                // generic error, and a true status shows the server message.
                                if (!model.status) {
                                    if (model.message == "Notification(s) marked as read") {
                                        toast(getString(R.string.rateSubmitted))
                                    } else {
                                        toast(getString(R.string.somethingwentwrong))
                                    }
                                } else {
                                    toast(model.message)
                                }
                                pBar(0)
                            }
                        ) { e: Throwable ->
                            pBar(0)
                            Log.e("getRating error", e.toString())
                            mOnError(e)
                        }
                )
                // The sheet closes right after the request starts. The outcome appears only as a
                // toast.
                dialog.dismiss()
            }
        } catch (e: Exception) {
            // Catches failures while building the sheet, such as a missing view or an empty list.
            // Errors from the button's request go to that request's error lambda instead.
            Log.e("showRatingBsd error", e.toString())
        }
    }

    /**
     * The tab index constants must match the order of the items in initBottomBar and the branches
     * of onTabSelected and getRootFragment.
     */
    companion object {
        private const val TAG = "MyMainActivity"

        // Tab-index constants
        const val HOME = 0
        const val LANGUAGE = 1
        const val PROFILE = 2
        const val ALL = 3
    }

    /**
     * Created while the activity is constructed and bound to the home_container view. It can only
     * switch or push after initBottomBar calls initialize.
     */
    val fragNavController = FragNavController(supportFragmentManager, R.id.home_container)
    /**
     * Created with its constructor rather than through a ViewModelProvider, so each activity
     * instance has its own copy and it does not survive recreation.
     */
    var homeViewModel: HomeViewModel = HomeViewModel()
}
