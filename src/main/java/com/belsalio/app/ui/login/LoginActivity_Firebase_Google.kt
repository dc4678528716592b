/*
 * Signs a user in to the app in one of two ways: with email and password against the backend, or
 * with a Google account passed through Firebase Authentication. It also offers a password reset by
 * email or mobile from a bottom sheet. Email login validates the fields, optionally remembers
 * them, calls retroClient.login and opens HomeActivity on success. The Google path runs signIn,
 * onActivityResult, firebaseAuthWithGoogle, updateUI and registerByGoogle in that order, handing
 * the Google account id and ID token between steps through the account_id and account_Token
 * fields. When the backend reports a new user, call_google_sign_up forwards the returned model to
 * GoogleSignupActivity; otherwise the user is saved and sent home.
 */
package com.belsalio.app.ui.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView

import com.belsalio.app.R
import com.belsalio.app.base.BaseActivity
import com.belsalio.app.constants.Constants
import com.belsalio.app.custom.textview.RegularTextView
import com.belsalio.app.extensions.gone
import com.belsalio.app.extensions.isGone
import com.belsalio.app.extensions.isValidEmail
import com.belsalio.app.extensions.isValidPassword
import com.belsalio.app.extensions.isValidPhone
import com.belsalio.app.extensions.isValidPhoneCode
import com.belsalio.app.extensions.isVisible
import com.belsalio.app.extensions.setGlide
import com.belsalio.app.extensions.visible
import com.belsalio.app.models.home.network.countries.GetcountriesData
import com.belsalio.app.models.home.network.login.LoginModel
import com.belsalio.app.singleton.Singleton
import com.belsalio.app.ui.home.HomeActivity
import com.belsalio.app.ui.signup.GoogleSignupActivity
import com.belsalio.app.ui.signup.adapters.CountriesAdapter
import com.belsalio.app.ui.signup.adapters.ItemClickListener
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_login.*

import java.util.concurrent.TimeUnit

/**
 * Screen controller that reaches the views of activity_login through synthetic bindings; every
 * network call subscribes on the io scheduler and delivers its result on the main thread.
 */
class LoginActivity_Firebase_Google:BaseActivity() {
    /**
     * Created in onCreate and only used from the Google button handler and signIn, which can run
     * only after onCreate has set it.
     */
    private lateinit var googleSignInClient: GoogleSignInClient
    private lateinit var auth: FirebaseAuth
    /**
     * Set only after Firebase sign-in succeeds; updateUI and call_google_sign_up read it, so they
     * must not run before firebaseAuthWithGoogle completes successfully.
     */
    private lateinit var firebaseUser: FirebaseUser
    private val gson = Gson()
    /**
     * Google account id and ID token from the last successful sign-in result;
     * firebaseAuthWithGoogle reads the token, while registerByGoogle and call_google_sign_up send
     * the id.
     */
    private var account_id=""
    private var account_Token=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // The REST client must exist before any click handler wired in intiViews can start a login
        // or reset request.
        retroClient = createRetroClient()

        intiViews()
        removeErrorlisteners()
        // Runs after the error watchers are attached, so filling the fields fires them, but no
        // error is visible yet and nothing is cleared.
        loadLoginDetails()

        // Configure Google Sign In
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build()

        // requestIdToken is what makes account.idToken available in onActivityResult for the
        // Firebase credential exchange.
        googleSignInClient = GoogleSignIn.getClient(this, gso)
        auth = Firebase.auth
    }
    private fun loadLoginDetails() {
        val loginDetails=getLoginDetails()
        // Keys 0 and 1 hold email and password, the same keys saveDetails writes; saveDetails
        // stores empty strings when remember-me is off, so an empty email leaves the form
        // untouched.
        if(loginDetails[0]!=""){
            et_email_address.setText(loginDetails[0])
            et_password.setText(loginDetails[1])
            // Moves the cursor to the end of the restored email, e.g. position 14 for a
            // 14-character address.
            et_email_address.setSelection(et_email_address.text.toString().length)
            rb_remember_me.isChecked=true
        }
    }
    /**
     * Clears a field's error as soon as the user edits it after a failed validate, so the message
     * does not linger over corrected input.
     */
    private fun removeErrorlisteners() {
        et_email_address.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if(et_email_address_error.visibility == View.VISIBLE){
                    removeError(cont_email,et_email_address_error)

                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        et_password.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if(et_password_error.visibility == View.VISIBLE){
                    removeError(cont_password,et_password_error)

                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    private fun intiViews() {
        tv_header.text=resources.getString(R.string.welcome_back)
        // Indexes 0 and 1 are both read, so logos are set only when at least two partner entries
        // are loaded; with fewer, the views are left as they are.
        if(Singleton.partnersAndReferals.size>1){
            // Any locale other than en uses the Arabic logo URLs.
            if(getLocalePref()=="en"){
                cont_army.setGlide(Singleton.partnersAndReferals[1].Logo_Url_English)
                cont_google.setGlide(Singleton.partnersAndReferals[0].Logo_Url_English)
            }else{
                cont_army.setGlide(Singleton.partnersAndReferals[1].Logo_Url_Arabic)
                cont_google.setGlide(Singleton.partnersAndReferals[0].Logo_Url_Arabic)

            }
        }

        // throttleFirst passes the first click and drops the rest within the window, so a double
        // tap within 2 seconds triggers one action; on cont_login this keeps one tap from sending
        // two login requests.
        RxView.clicks(iv_back)
                .throttleFirst(2, TimeUnit.SECONDS).subscribe {
                    onBackPressed()
                }
        // Tapping the whole row toggles the checkbox; the 200 ms window keeps quick toggles
        // responsive.
        RxView.clicks(cont_rb)
                .throttleFirst(200, TimeUnit.MILLISECONDS).subscribe {
                    rb_remember_me.isChecked=!rb_remember_me.isChecked

                }
        RxView.clicks(cont_login)
                .throttleFirst(2, TimeUnit.SECONDS).subscribe {
                    validate()
                }
        RxView.clicks(tv_forgotpassword)
                .throttleFirst(2, TimeUnit.SECONDS).subscribe {
                    showBottomSheet()
                }
        // The sign-up link leaves this screen by going back instead of opening a new activity.
        RxView.clicks(cont_signup)
                .throttleFirst(2, TimeUnit.SECONDS).subscribe {
                    onBackPressed()
                }
        RxView.clicks(cont_google)
                .throttleFirst(2, TimeUnit.SECONDS).subscribe {
                    // Signing out the cached Google account first keeps the sign-in intent from
                    // reusing the previous account, so the user can choose one again.
                    googleSignInClient.signOut()
                    signIn()
                }
        RxView.clicks(cont_help_whatsapp)
                .throttleFirst(2, TimeUnit.SECONDS).subscribe {
                    // Every contact entry whose module is EXT_MAIN_WHATSUP opens a WhatsApp chat
                    // built from its number; with no match the tap does nothing.
                    for(data in Singleton.getArrayList(this)){
                        if(data.contactModule=="EXT_MAIN_WHATSUP"){
                            startActivity(Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://wa.me/"+data.contactNumber)))
                        }
                    }

                }
    }

    /**
     * Builds the forgot-password sheet, whose email mode and phone mode share one send button; the
     * mode is read from which container is visible at send time.
     */
    private fun showBottomSheet() {
        val bsd= BottomSheetDialog(this)
        bsd.setContentView(R.layout.bsd_forgotpassword)
        val behavior =
            bsd.behavior
        // The sheet is two thirds of the screen height, e.g. 1920 px / 1.5 = 1280 px, used both as
        // peek height and as content height.
        var sheetHeight:Int=(Resources.getSystem().displayMetrics.heightPixels/1.5).toInt()
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.peekHeight = sheetHeight
        bsd.findViewById<LinearLayout>(R.id.ll_bottom_sheet_forgot_password)!!.layoutParams.height=sheetHeight
        // The country picker writes its choice back into this sheet, so the sheet is passed along.
        bsd.findViewById<View>(R.id.bsd_cont_countrycode)!!.setOnClickListener {
            showCountriesBottomsheet(bsd)
        }
        // These watchers work like those in removeErrorlisteners, for the sheet's email and phone
        // number fields; the phone code field has none and its error is cleared by the country
        // picker instead.
        bsd.findViewById<EditText>(R.id.bsd_et_email)!!.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                if (bsd.findViewById<RegularTextView>(R.id.bsd_et_email_address_error)!!.isVisible()) {
                    removeError(bsd.findViewById<RelativeLayout>(R.id.bsd_cont_email)!!, bsd.findViewById<RegularTextView>(R.id.bsd_et_email_address_error)!!)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        bsd.findViewById<EditText>(R.id.bsd_et_phonenumber)!!.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                if (bsd.findViewById<RegularTextView>(R.id.bsd_et_phone_error)!!.isVisible()) {
                    removeError(bsd.findViewById<RelativeLayout>(R.id.bsd_cont_phone_number)!!, bsd.findViewById<RegularTextView>(R.id.bsd_et_phone_error)!!)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // The underline is added only for the en locale.
        if(getLocalePref()=="en")bsd.findViewById<RegularTextView>(R.id.switch_mode)!!.paintFlags= bsd.findViewById<RegularTextView>(R.id.switch_mode)!!.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        bsd.findViewById<RegularTextView>(R.id.switch_mode)!!.setOnClickListener {


            // Flips between phone and email input: whichever container is gone becomes visible and
            // the other is hidden, and the link text then offers the mode not shown.
            bsd.findViewById<LinearLayout>(R.id.bsd_cont_phone)!!.also {
                if(it.isGone()){
                    bsd.findViewById<LinearLayout>(R.id.bsd_cont_phone)!!.visible()
                    bsd.findViewById<LinearLayout>(R.id.bsd_main_email)!!.gone()
                    bsd.findViewById<RegularTextView>(R.id.switch_mode)!!.text=resources.getString(R.string.reset_by_email)
                }else{
                    bsd.findViewById<LinearLayout>(R.id.bsd_cont_phone)!!.gone()
                    bsd.findViewById<LinearLayout>(R.id.bsd_main_email)!!.visible()
                    bsd.findViewById<RegularTextView>(R.id.switch_mode)!!.text=resources.getString(R.string.reset_by_mobile)
                }
            }

        }
        bsd.findViewById<RelativeLayout>(R.id.bsd_cont_send)!!.setOnClickListener {

            // phone or email
            if (bsd.findViewById<LinearLayout>(R.id.bsd_main_email)!!.isVisible()) {
                if (!bsd.findViewById<EditText>(R.id.bsd_et_email)!!.isValidEmail()) {
                    setError(
                        bsd.findViewById<RelativeLayout>(R.id.bsd_cont_email)!!,
                        bsd.findViewById<RegularTextView>(R.id.bsd_et_email_address_error)!!,
                        getString(R.string.invalid_email)
                    )
                } else {
                    resetByEmail(bsd.findViewById<EditText>(R.id.bsd_et_email)!!.text.toString(),bsd)
                }
            } else {
                // The phone code is checked before the number, so only one error shows at a time.
                if (!bsd.findViewById<EditText>(R.id.bsd_et_phonecode)!!.isValidPhoneCode()) {
                    setError(
                        bsd.findViewById<RelativeLayout>(R.id.bsd_cont_phone_code)!!,
                        bsd.findViewById<RegularTextView>(R.id.bsd_et_phone_code_error)!!,
                        getString(R.string.invalid_phone_code)
                    )
                } else if (!bsd.findViewById<EditText>(R.id.bsd_et_phonenumber)!!.isValidPhone()) {
                    setError(
                        bsd.findViewById<RelativeLayout>(R.id.bsd_cont_phone_number)!!,
                        bsd.findViewById<RegularTextView>(R.id.bsd_et_phone_error)!!,
                        getString(R.string.invalid_phone_number)
                    )
                } else {
                    // Code and number are joined with no separator, e.g. "1" and "5550100" give
                    // "15550100".
                    resetByMobile(bsd.findViewById<EditText>(R.id.bsd_et_phonecode)!!.text.toString()+bsd.findViewById<EditText>(R.id.bsd_et_phonenumber)!!.text.toString(),bsd)
                }
            }
        }
        bsd.show()
    }

    /**
     * Checks the email first and the password only when the email passes, so at most one error is
     * shown; both must pass before the credentials are saved and login starts.
     */
    private fun validate() {
        if(!et_email_address.isValidEmail()){
            setError(cont_email,et_email_address_error,getString(R.string.invalid_email))
        }else if(!et_password.isValidPassword()){
            setError(cont_password,et_password_error,getString(R.string.invalid_password))
        }else{
            // Remember-me state is written before the request, so it reflects this attempt
            // whatever the login result.
            saveDetails()
            login()
        }

    }

    /**
     * Stores the trimmed credentials under keys 0 and 1 when remember-me is checked, or empty
     * strings otherwise, so that loadLoginDetails leaves the fields empty next time.
     */
    private fun saveDetails() {
        val loginDetails= HashMap<Int,String>()
        if(rb_remember_me.isChecked){
            loginDetails[0]=(et_email_address.text.toString().trim())
            loginDetails[1]=(et_password.text.toString().trim())
        }else{
            loginDetails[0]=("")
            loginDetails[1]=("")
        }
        rememberLoginDetails(loginDetails)
    }

    @SuppressLint("CheckResult")
    fun login() {
        closeKeyboard()
        // pBar(1) here is matched by pBar(0) in both the success callback and the error callback.
        pBar(1)
        // The subscription replaces the shared disposable; the fields are trimmed as in
        // saveDetails, so the stored and sent values match.
        disposable = (retroClient!!.login(
                username = et_email_address.text.toString().trim(),password = et_password.text.toString().trim()
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({ response ->
                    run {
                        pBar(0)
                        Log.d("response", response.toString())
                        // The response is saved as the current user before moving to HomeActivity
                        // through startActivityFinishAll.
                        saveUser(response!!)
                        startActivityFinishAll(this@LoginActivity_Firebase_Google,
                                HomeActivity::class.java, true,1)

                    }
                },
                        { error ->
                            pBar(0)
                            Log.e("error", error.toString())
                            mOnError(error)
                        }))
    }

    @SuppressLint("CheckResult")
    private fun resetByEmail(email:String, bsd: BottomSheetDialog) {
        closeKeyboard()
        pBar(1)
        disposable = (retroClient!!.resetByEmail(email = email).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({ response ->
                    run {
                        pBar(0)
                        // A false status leaves the sheet open with the server message so the user
                        // can correct the input; only success shows the confirmation dialog and
                        // dismisses the sheet.
                        if(response.status) {
                            forgotCompleteDialog(getString(R.string.password_reset_email))
                            bsd.dismiss()

                        }else {
                            toast(response.message)
                        }

                    }
                },
                        { error ->
                            pBar(0)
                            Log.e("error", error.toString())
                            mOnError(error)
                        })
        )
    }

    @SuppressLint("CheckResult")
    private fun resetByMobile(mobile:String, bsd: BottomSheetDialog) {
        closeKeyboard()
        pBar(1)
        // Follows the same flow as resetByEmail, with the joined code and number and an SMS
        // confirmation text.
        disposable = (retroClient!!.resetByMobile(mobile = mobile).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({ response ->
                    run {
                        pBar(0)
                        if(response.status) {
                            forgotCompleteDialog(getString(R.string.password_reset_sms))
                            bsd.dismiss()

                        }else {
                            toast(response.message)
                        }

                    }
                },
                        { error ->
                            pBar(0)
                            Log.e("error", error.toString())
                            mOnError(error)
                        })
        )
    }

    /**
     * Opens a full-height country picker over the forgot-password sheet; picking a country fills
     * that sheet's phone code field and clears its error.
     */
    fun showCountriesBottomsheet(forgotPasswordSheet: BottomSheetDialog) {
        val context:Context=this
        val bsd= BottomSheetDialog(context)
        bsd.setContentView(R.layout.bsd_countries)
        val behavior =
            bsd.behavior
        // The full screen height serves as both peek height and content height, so the list opens
        // fully expanded.
        behavior.peekHeight = Resources.getSystem().displayMetrics.heightPixels
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        bsd.findViewById<LinearLayout>(R.id.ll_design_bottom_sheet)!!.layoutParams!!.height=Resources.getSystem().displayMetrics.heightPixels
        // The adapter gets a separate copy, so filtering can clear and refill it without touching
        // the Singleton list; the adapter keeps this same instance, which is why the list is
        // changed in place rather than replaced.
        val countriesList= ArrayList<GetcountriesData>()
        countriesList.addAll(Singleton.getCountriesList(context))
        bsd.findViewById<RecyclerView>(R.id.rv_countries)!!.also { rvCountries->
            rvCountries.adapter= CountriesAdapter(
                context,
                countriesList,
                object : ItemClickListener {
                    override fun onItemClicked(position: Int) {
                        // position refers to the filtered list currently shown, so the picked
                        // country is correct even after a search.
                        forgotPasswordSheet.findViewById<EditText>(R.id.bsd_et_phonecode)!!.setText(countriesList[position].phonecode.toString())
                        removeError(forgotPasswordSheet.findViewById<RelativeLayout>(R.id.bsd_cont_phone_code)!!,forgotPasswordSheet.findViewById<RegularTextView>(R.id.bsd_et_phone_code_error)!!)
                        bsd.dismiss()
                    }
                })

        }
        bsd.findViewById<EditText>(R.id.et_search)!!.addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Filtering is a case-insensitive prefix match on the country name, e.g. "in"
                // keeps India but not Argentina.
                if(s.toString().isNotEmpty()) {
                    countriesList.clear()
                    for(i in Singleton.getCountriesList(context).indices){
                        if(Singleton.getCountriesList(context)[i].name.toLowerCase().startsWith(s.toString().toLowerCase())){
                            countriesList.add(Singleton.getCountriesList(context)[i])
                        }
                    }
                    bsd.findViewById<RecyclerView>(R.id.rv_countries)!!.adapter!!.notifyDataSetChanged()
                    // Each non-empty change schedules its own keyboard close 500 ms later, so
                    // typing several letters schedules several closes.
                    Handler().postDelayed({
                        closeKeyboard()
                    },500)

                }else{
                    // An empty query restores the full list.
                    countriesList.clear()
                    countriesList.addAll(Singleton.getCountriesList(context))
                    bsd.findViewById<RecyclerView>(R.id.rv_countries)!!.adapter!!.notifyDataSetChanged()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int,
                                       count: Int) {}
        })
        bsd.show()

    }
    /**
     * The result comes back in onActivityResult under Constants.RC_SIGN_IN.
     */
    private fun signIn() {
        val signInIntent = googleSignInClient.signInIntent
        startActivityForResult(signInIntent, Constants.RC_SIGN_IN)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

                // Two request codes are handled: Google sign-in results and results under
                // SOCIAL_REQUEST_CODE; for both, any result code other than RESULT_OK is ignored
                // without a message.
                if (requestCode == Constants.RC_SIGN_IN) {
            if (resultCode == RESULT_OK) {
                val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
                try {
                    // Google Sign In was successful, authenticate with Firebase
                    val account = task.getResult(ApiException::class.java)
                    // Both fields must be set before firebaseAuthWithGoogle, which reads
                    // account_Token from the field rather than taking it as a parameter.
                    account_id=account.id!!
                    account_Token=account.idToken!!

                    Log.e("Google onActivityResult ", "id: $account_id")
                    Log.e("Google onActivityResult ", "idToken received")
                    firebaseAuthWithGoogle()
                } catch (e: ApiException) {
                    // Google Sign In failed
                    Log.e("Google onActivityResult ", "Google sign in failed", e)
                    // getResult throws ApiException when sign-in failed; the user then sees a
                    // generic social error.
                    toast(getString(R.string.error_social))

                }
            }
        }
        if (requestCode == Constants.SOCIAL_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Builds a LoginModel from the returned extras, with token type Bearer and the
                // social flag true, saves it and goes to HomeActivity; a result without extras
                // does nothing.
                if (data != null && data.extras != null) {
                    intent.putExtra("isSocial", true)
                    intent.putExtra("id", data.getStringExtra("id"))
                    intent.putExtra("email", data.getStringExtra("email"))
                    intent.putExtra("access_token", data.getStringExtra("access_token"))
                    saveUser(
                        LoginModel(
                            data.getStringExtra("access_token"),
                            null,
                            null,
                            null,
                            null,
                            data.getStringExtra("id"),
                            "Bearer",
                            null,
                            data.getStringExtra("email"),
                            null,
                            true
                        ))
                    startActivityFinishAll(this@LoginActivity_Firebase_Google,
                        HomeActivity::class.java, true,1)
                }
            }
        }
    }

    /**
     * Exchanges the Google ID token for a Firebase credential, passing no access token; on failure
     * only a log entry is written and the user stays on this screen.
     */
    private fun firebaseAuthWithGoogle() {
        val credential = GoogleAuthProvider.getCredential(account_Token, null)
        auth.signInWithCredential(credential)
                .addOnCompleteListener(this) { task ->
                    if (task.isSuccessful) {
                        // Sign in success, update UI with the signed-in user's information
                        Log.e("Google ", "signInWithCredential:success")
                        // firebaseUser must be set here because updateUI and call_google_sign_up
                        // read it.
                        firebaseUser = auth.currentUser!!
                        if (firebaseUser != null) {
                            updateUI()
                        }
                    } else {
                        // If sign in fails, log the error.
                        Log.e("Google ", "signInWithCredential:failure", task.exception)
                    }
                }
    }
    /**
     * Logs the Firebase profile, copies the social identifiers into this activity's intent extras
     * and continues with backend registration.
     */
    private fun updateUI() {
        if (firebaseUser != null) {
            if (!TextUtils.isEmpty(firebaseUser.phoneNumber)) {

                Log.e("Google ", "" + firebaseUser.phoneNumber)
            }
            if (!TextUtils.isEmpty(firebaseUser.displayName)) {
                Log.e("Google ", "" + firebaseUser.displayName)
            }
            Log.e("Google ", "" + firebaseUser.uid)
            Log.e("Google ", "" + firebaseUser.email)
            intent.putExtra("isSocial", true)
            intent.putExtra("id", account_id)
            intent.putExtra("UUID", firebaseUser.uid)
            intent.putExtra("email", firebaseUser.email)
            intent.putExtra("access_token", account_Token)
            registerByGoogle(firebaseUser,account_id)
        }
    }
    @SuppressLint("CheckResult")
    fun registerByGoogle(user: FirebaseUser, account_id: String) {
        var phone = ""
        if(!TextUtils.isEmpty(user.phoneNumber)){
            phone = user.phoneNumber.toString().trim()

        }
        closeKeyboard()
        pBar(1)
        disposable = (retroClient!!.registerbyGoogle(UserGoogleToken = account_id,
            UserName = user.displayName.toString().trim(),Mobile = phone,
            UserCounry = Singleton.userCountry.toString(),Email = user.email.toString().trim()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ response ->


                    run {
                    pBar(0)
                        Log.d("response", response.toString())

                         if (response.status) {
                            toast(response.message)
                            // Only the first entry of data is used, and it is marked social before
                            // either branch uses it.
                            val data = response.data[0]
                            data.isSocial = true
                             // is_new_user decides between finishing sign-up in
                             // GoogleSignupActivity and saving the user to go straight home.
                             if(response.is_new_user){
                                 Singleton.isSignup = false
                                 call_google_sign_up(data)
                             }else{
                                 saveUser(data)
                                 Singleton.isSignup = false
                                 startActivityFinishAll(
                                     this@LoginActivity_Firebase_Google,
                                     HomeActivity::class.java,
                                     true,
                                     1
                                 )
                             }
                    } else {
                        toast(response.message)

                    }
                }
            },
                { error ->
                    pBar(0)
                    Log.e("error", error.toString())
                    mOnError(error)
                }))
    }


    /**
     * Serializes the model with Gson so it fits in a string extra, and sends it along with the
     * Google id, Firebase uid, name, email and ID token; the login button is the shared element
     * for the transition, and firebaseUser must already be set.
     */
    fun call_google_sign_up(loginmodel: LoginModel) {
        val jsonUser = gson.toJson(loginmodel)
        val intent = Intent(this, GoogleSignupActivity::class.java)
        intent.putExtra("isSocial", true)
        intent.putExtra("id", account_id)
        intent.putExtra("UUID", firebaseUser.uid)
        intent.putExtra("name", firebaseUser.displayName)
        intent.putExtra("email", firebaseUser.email)
        intent.putExtra("access_token", account_Token)
        intent.putExtra("loginmodel",jsonUser.toString())
        startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(
            this, Pair.create(cont_login as View, cont_login.getTransitionName())
        ).toBundle())
    }
}
