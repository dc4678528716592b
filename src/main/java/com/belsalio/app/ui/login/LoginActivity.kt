/*
 * Runs the sign-in screen and its four routes: email and password login, Google sign-in followed
 * by a server register-or-login call, a forgot-password sheet that resets by email or phone with a
 * country-code picker, and a two-step partner login. Every network call goes through retroClient
 * on an IO thread and returns on the main thread, shows pBar(1) before and pBar(0) after, keeps
 * its Disposable in disposable and sends failures to mOnError. Several flows change the global
 * Constants.BASE_URL and then rebuild retroClient, so that pair of steps must stay together.
 * Finished logins call saveUser and then startActivityFinishAll to HomeActivity, except a new
 * Google user, who is sent to GoogleSignupActivity.
 */
package com.belsalio.app.ui.login

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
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
import com.belsalio.app.models.home.network.register.RegisterGoogleModel
import com.belsalio.app.models.home.network.resetpassword.ResetPasswordModel
import com.belsalio.app.singleton.Singleton
import com.belsalio.app.ui.home.HomeActivity
import com.belsalio.app.ui.signup.GoogleSignupActivity
import com.belsalio.app.ui.signup.adapters.CountriesAdapter
import com.belsalio.app.ui.signup.adapters.ItemClickListener
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.ApiException
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity() {
    // Used only to turn the LoginModel into a JSON string extra for GoogleSignupActivity.
    private val gson = Gson()
    // The account fields below are filled from the Google result in onActivityResult and then sent
    // as extras and request parameters. phoneNumber starts empty and is only trimmed or reset in
    // registerByGoogle.
    private var account_id = ""
    private var account_Token = ""
    private var phoneNumber = ""
    private var displayName = ""
    private var email = ""
    // Kept as a field so login__homat_al_watan can dismiss the partner sheet after success. It is
    // null until showArmy_Login builds it.
    var army_Login_bottom_sheet: BottomSheetDialog? = null
    // Assigned at the end of onCreate. Its only users are the cont_google click handler and
    // signIn, which can only run after that.
    private lateinit var googleSignInClient: GoogleSignInClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Points the shared host back to the main API and rebuilds the client. The partner flows
        // further down use the same set-then-rebuild pairing.
        Constants.BASE_URL = "https://api.service-one.example/"
        retroClient = createRetroClient()
        // Click handlers and error watchers are attached before the saved credentials are filled
        // in. The setText calls do fire the watchers, but the watchers only act when an error
        // label is visible.
        intiViews()
        removeErrorlisteners()
        loadLoginDetails()

        // The email scope is requested because registerByGoogle sends the account's email to the
        // server.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()

        googleSignInClient = GoogleSignIn.getClient(this, gso)
    }

    // Reads the pair written by saveDetails: index 0 is the email, index 1 the password. An empty
    // email means remember-me was off, so the fields stay blank and the checkbox stays unchecked.
    private fun loadLoginDetails() {
        val loginDetails = getLoginDetails()
        if (loginDetails[0] != "") {
            et_email_address.setText(loginDetails[0])
            et_password.setText(loginDetails[1])
            // Puts the cursor after the restored email instead of at its start.
            et_email_address.setSelection(et_email_address.text.toString().length);
            rb_remember_me.isChecked = true
        }
    }

    // Each watcher clears its field's error state on the first edit after setError showed it. The
    // visibility check keeps removeError from running on every keystroke.
    private fun removeErrorlisteners() {
        et_email_address.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (et_email_address_error.visibility == View.VISIBLE) {
                    removeError(cont_email, et_email_address_error)
                }
            }
        })
        et_password.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (et_password_error.visibility == View.VISIBLE) {
                    removeError(cont_password, et_password_error)
                }
            }
        })
    }

    // Sets up partner buttons and click streams. The Google button is hidden first and shown only
    // when an active partner entry named "Google" exists. The "Army" entry toggles cont_army the
    // same way, but that button keeps its layout visibility when no such entry exists.
    private fun intiViews() {
        tv_header.text = resources.getString(R.string.welcome_back)

        sign_in_button.setSize(SignInButton.SIZE_STANDARD)
        cont_google.visibility = View.GONE

        // Partner names are compared exactly and case-sensitively. If the list holds two entries
        // with the same name, the later one decides the visibility and logo.
        if (Singleton.partnersAndReferals.size > 0) {
            for (i in 0 until Singleton.partnersAndReferals.size) {
                val partner = Singleton.partnersAndReferals[i]
                if (partner.Name_English.equals("Google")) {
                    if (partner.IsActive) {
                        cont_google.visibility = View.VISIBLE

                        // Only the locale "en" gets the English logo; every other locale gets the
                        // Arabic one.
                        if (getLocalePref().equals("en")) {
                            cont_google.setGlide(partner.Logo_Url_English)
                        } else {
                            cont_google.setGlide(partner.Logo_Url_Arabic)
                        }
                    } else {
                        cont_google.visibility = View.GONE
                    }
                } else if (partner.Name_English.equals("Army")) {
                    if (partner.IsActive) {
                        cont_army.visibility = View.VISIBLE

                        if (getLocalePref().equals("en")) {
                            cont_army.setGlide(partner.Logo_Url_English)
                        } else {
                            cont_army.setGlide(partner.Logo_Url_Arabic)
                        }
                    } else {
                        cont_army.visibility = View.GONE
                    }
                }
            }
        }

        // throttleFirst passes the first tap and drops any further taps within two seconds, which
        // stops double submissions and duplicate screens. The subscriptions are not stored.
        RxView.clicks(iv_back).throttleFirst(2, TimeUnit.SECONDS).subscribe { onBackPressed() }

        // Tapping anywhere on the row flips the checkbox, with a shorter 200 ms throttle.
        RxView.clicks(cont_rb).throttleFirst(200, TimeUnit.MILLISECONDS).subscribe {
            rb_remember_me.isChecked = !(rb_remember_me.isChecked)
        }

        RxView.clicks(cont_login).throttleFirst(2, TimeUnit.SECONDS).subscribe { validate() }

        RxView.clicks(tv_forgotpassword).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            showBottomSheet()
        }

        // The sign-up link goes back to the previous screen instead of opening a new one.
        RxView.clicks(cont_signup).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            onBackPressed()
        }

        RxView.clicks(cont_army).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            startActivity(this, LoginActivity_Army::class.java, false, 1)
        }

        RxView.clicks(cont_google).throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                // Signing out first clears the cached Google account, so the account chooser
                // appears on every tap.
                googleSignInClient.signOut()
                signIn()
            }

        RxView.clicks(cont_help_whatsapp).throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {

                // Builds a chat link from contactNumber for each contact entry whose module
                // matches. With no match nothing opens; with several matches each one starts its
                // own view intent.
                for (item in Singleton.getArrayList(this)){
                    if (item.contactModule == "EXT_MAIN_WHATSUP"){
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/"+item.contactNumber)))
                    }
                }

            }
    }

    // Builds a new forgot-password sheet on each call. Its callbacks capture the local bsd, so
    // they only ever touch this dialog instance.
    private fun showBottomSheet() {
        val bsd = BottomSheetDialog(this@LoginActivity)
        bsd.setContentView(R.layout.bsd_forgotpassword)
        bsd.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        // The sheet's peek and content height are both the screen height divided by 1.5. For
        // example, a 2400 px tall display gives a 1600 px sheet.
        bsd.behavior.peekHeight = (Resources.getSystem().displayMetrics.heightPixels / 1.5).toInt()
        bsd.findViewById<LinearLayout>(R.id.ll_bottom_sheet_forgot_password)?.layoutParams?.height =
            (Resources.getSystem().displayMetrics.heightPixels / 1.5).toInt()

        // Opens the country picker, which writes the chosen phone code back into this sheet.
        bsd.findViewById<View?>(R.id.bsd_cont_countrycode)?.setOnClickListener {
            showCountriesBottomsheet(bsd)
        }

        // Same clear-on-edit rule as the main form: an error shown under the email field is
        // removed on the next edit.
        bsd.findViewById<EditText?>(R.id.bsd_et_email)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                if (bsd.findViewById<RegularTextView?>(R.id.bsd_et_email_address_error)?.isVisible()!!) {
                    removeError(
                        bsd.findViewById<RelativeLayout?>(R.id.bsd_cont_email) as View,
                        bsd.findViewById(R.id.bsd_et_email_address_error)!!
                    )
                }
            }
        })

        bsd.findViewById<EditText?>(R.id.bsd_et_phonenumber)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                if (bsd.findViewById<RegularTextView?>(R.id.bsd_et_phone_error)?.isVisible()!!) {
                    removeError(
                        bsd.findViewById<RelativeLayout?>(R.id.bsd_cont_phone_number) as View,
                        bsd.findViewById(R.id.bsd_et_phone_error)!!
                    )
                }
            }
        })

        // The mode-switch label is underlined only in the English locale.
        if (getLocalePref().equals("en")) {
            bsd.findViewById<RegularTextView?>(R.id.switch_mode)?.paintFlags = bsd.findViewById<RegularTextView?>(R.id.switch_mode)?.paintFlags!! or Paint.UNDERLINE_TEXT_FLAG
        }

        bsd.findViewById<RegularTextView?>(R.id.switch_mode)?.setOnClickListener {

            // Switches between the phone and email containers. The label text always names the
            // mode you can switch to, not the one shown.
            if (bsd.findViewById<LinearLayout?>(R.id.bsd_cont_phone)?.isGone()!!) {
                bsd.findViewById<LinearLayout?>(R.id.bsd_cont_phone)?.visible()
                bsd.findViewById<LinearLayout?>(R.id.bsd_main_email)?.gone()
                bsd.findViewById<RegularTextView?>(R.id.switch_mode)?.text =
                    resources.getString(R.string.reset_by_email)
            } else {
                bsd.findViewById<LinearLayout?>(R.id.bsd_cont_phone)?.gone()
                bsd.findViewById<LinearLayout?>(R.id.bsd_main_email)?.visible()
                bsd.findViewById<RegularTextView?>(R.id.switch_mode)?.text =
                    resources.getString(R.string.reset_by_mobile)
            }
        }

        // The visible container decides which reset runs. Checks stop at the first invalid field,
        // so only one error label shows at a time.
        bsd.findViewById<RelativeLayout?>(R.id.bsd_cont_send)?.setOnClickListener {

            if (bsd.findViewById<LinearLayout?>(R.id.bsd_main_email)?.isVisible()!!) {
                if (!(bsd.findViewById<EditText?>(R.id.bsd_et_email) as EditText).isValidEmail()) {

                    setError(
                        bsd.findViewById<RelativeLayout?>(R.id.bsd_cont_email) as View,
                        bsd.findViewById(R.id.bsd_et_email_address_error)!!,
                        getString(R.string.invalid_email)
                    )
                    return@setOnClickListener
                }

                resetByEmail((bsd.findViewById<EditText?>(R.id.bsd_et_email) as EditText).text.toString(), bsd)

            } else {

                // The phone code is checked before the number. A bad code therefore hides any
                // error about the number until the code is corrected.
                val phoneCode = (bsd.findViewById<EditText?>(R.id.bsd_et_phonecode) as EditText)
                if (!phoneCode.isValidPhoneCode()) {
                    setError(
                        bsd.findViewById<RelativeLayout?>(R.id.bsd_cont_phone_code) as View,
                        bsd.findViewById(R.id.bsd_et_phone_code_error)!!,
                        getString(R.string.invalid_phone_code)
                    )
                    return@setOnClickListener
                }
                if (!(bsd.findViewById<EditText?>(R.id.bsd_et_phonenumber) as EditText).isValidPhone()) {
                    setError(
                        bsd.findViewById<RelativeLayout?>(R.id.bsd_cont_phone_number) as View,
                        bsd.findViewById(R.id.bsd_et_phone_error)!!,
                        getString(R.string.invalid_phone_number)
                    )
                    return@setOnClickListener
                }

                // Code and number are joined with no separator. For example, code "44" and number
                // "7000000000" are sent as "447000000000".
                resetByMobile(
                    phoneCode.text.toString() + (bsd.findViewById<EditText?>(
                        R.id.bsd_et_phonenumber
                    ) as EditText).text.toString(), bsd
                )

            }


        }

        bsd.show()
    }

    // Checks the email, then the password, and stops at the first failure. Credentials are saved
    // before the login request, so they are remembered even if the server then rejects them.
    private fun validate() {

        if (!et_email_address.isValidEmail()) {

            setError(
                cont_email, et_email_address_error, getString(R.string.invalid_email)
            )
            return
        }
        if (!et_password.isValidPassword()) {
            setError(
                cont_password, et_password_error, getString(R.string.invalid_password)
            )
            return
        }

        saveDetails()
        login()

    }

    // Key 0 holds the email, key 1 the password; both are cleared when "remember me" is off.
    private fun saveDetails() {

        // Stores the trimmed values, the same strings login sends. The map always gets both keys,
        // so loadLoginDetails can safely read index 0 and index 1.
        val loginDetails = HashMap<Int, String>()

        if (rb_remember_me.isChecked) {
            loginDetails[0] = et_email_address.text.toString().trim()
            loginDetails[1] = et_password.text.toString().trim()
        } else {
            loginDetails[0] = ""
            loginDetails[1] = ""
        }
        rememberLoginDetails(loginDetails)
    }

    // Sends the trimmed credentials. On success it saves the returned model and clears the back
    // stack into HomeActivity. On error it hides the progress bar and hands the throwable to
    // mOnError.
    fun login() {

        closeKeyboard()
        pBar(1)

        // Each call overwrites disposable with its own subscription.
        disposable = retroClient!!.login(
            et_email_address.text.toString().trim(), et_password.text.toString().trim()
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ loginModel: LoginModel? ->
                pBar(0)
                Log.d("response", loginModel.toString())

                saveUser(loginModel!!)
                startActivityFinishAll(this, HomeActivity::class.java, true, 1)
            }) { throwable: Throwable ->
                pBar(0)
                Log.e("error", throwable.toString())
                mOnError(throwable)
            }
    }


    // A true status shows the email confirmation dialog and closes the reset sheet. A false status
    // shows the server message and leaves the sheet open so the user can try again.
    private fun resetByEmail(email: String, bsd: BottomSheetDialog) {

        closeKeyboard()
        pBar(1)

        disposable = retroClient!!.resetByEmail(email).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ model: ResetPasswordModel? ->
                pBar(0)

                if (model!!.status) {
                    forgotCompleteDialog(getString(R.string.password_reset_email))
                    bsd.dismiss()
                } else {
                    toast(model.message)
                }

            }) { throwable: Throwable ->
                pBar(0)
                Log.e("error", throwable.toString())
                mOnError(throwable)
            }
    }


    // Works the same way as resetByEmail but sends the joined phone string, and the confirmation
    // dialog uses the SMS text.
    private fun resetByMobile(mobile: String, bsd: BottomSheetDialog) {

        closeKeyboard()
        pBar(1)

        disposable = retroClient!!.resetByMobile(mobile).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ model: ResetPasswordModel? ->
                pBar(0)

                if (model!!.status) {
                    forgotCompleteDialog(getString(R.string.password_reset_sms))
                    bsd.dismiss()
                } else {
                    toast(model.message)
                }

            }) { throwable: Throwable ->
                pBar(0)
                Log.e("error", throwable.toString())
                mOnError(throwable)
            }
    }

    // Shows a searchable country list at full screen height. A tap writes that country's phonecode
    // into forgotPasswordSheet and clears its phone-code error.
    fun showCountriesBottomsheet(forgotPasswordSheet: BottomSheetDialog) {
        val context: Context = this
        val bsCountries = BottomSheetDialog(context)
        bsCountries.setContentView(R.layout.bsd_countries)
        bsCountries.behavior.peekHeight = Resources.getSystem().displayMetrics.heightPixels
        bsCountries.behavior.state = BottomSheetBehavior.STATE_EXPANDED

        bsCountries.findViewById<LinearLayout?>(R.id.ll_design_bottom_sheet)?.layoutParams?.height =
            Resources.getSystem().displayMetrics.heightPixels

        // The adapter holds this same list object. Filtering clears and refills it in place and
        // then calls notifyDataSetChanged instead of creating a new adapter.
        val countriesList = ArrayList<GetcountriesData>()
        countriesList.addAll(Singleton.getCountriesList(context))
        Log.e("showCountriesBottomsheet countriesList  ", "size: " + countriesList.size)

        val countriesAdapter = CountriesAdapter(
            context, countriesList, object : ItemClickListener {
                override fun onItemClicked(position: Int) {
                    // position indexes the list as currently filtered, which is the same list the
                    // adapter is showing.
                    forgotPasswordSheet.findViewById<EditText?>(R.id.bsd_et_phonecode)
                        ?.setText(countriesList[position].phonecode.toString())
                    removeError(
                        forgotPasswordSheet.findViewById<RelativeLayout?>(R.id.bsd_cont_phone_code) as View,
                        forgotPasswordSheet.findViewById(R.id.bsd_et_phone_code_error)!!
                    )
                    bsCountries.dismiss()
                }
            })

        bsCountries.findViewById<RecyclerView?>(R.id.rv_countries)?.adapter = countriesAdapter

        bsCountries.findViewById<EditText?>(R.id.et_search)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Filters the list by name prefix; an empty query restores the full list.
            override fun afterTextChanged(s: Editable) {
                if (s.toString().length > 0) {

                    countriesList.clear()
                    // Matching ignores case and only checks the start of the name. For example,
                    // "uni" matches "United Kingdom" but not "Tunisia".
                    for (i in 0 until Singleton.getCountriesList(context).size) {
                        if (Singleton.getCountriesList(context)[i].name.toLowerCase()
                                .startsWith(s.toString().toLowerCase())
                        ) {
                            countriesList.add(Singleton.getCountriesList(context)[i])
                        }
                    }
                    bsCountries.findViewById<RecyclerView?>(R.id.rv_countries)?.adapter!!.notifyDataSetChanged()
                    // After each non-empty change the keyboard is closed half a second later, so
                    // the filtered results can be seen.
                    Handler().postDelayed({
                        closeKeyboard()
                    }, 500)
                } else {
                    // An empty query puts back every country from the singleton source.
                    countriesList.clear()
                    countriesList.addAll(Singleton.getCountriesList(context))
                    bsCountries.findViewById<RecyclerView?>(R.id.rv_countries)?.adapter!!.notifyDataSetChanged()

                }
            }
        })
        bsCountries.show()
    }

    // Starts the Google chooser. The result comes back to onActivityResult with
    // Constants.RC_SIGN_IN.
    private fun signIn() {
        val signInIntent = googleSignInClient.signInIntent
        startActivityForResult(signInIntent, Constants.RC_SIGN_IN)
    }

    // Only successful results are handled. A Google result fills the account fields and goes on to
    // updateUI. A SOCIAL_REQUEST_CODE result with extras is saved straight away as a social login.
    // Any other result, such as a cancelled chooser, is ignored.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == Constants.RC_SIGN_IN && resultCode == RESULT_OK) {

            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            val account = task.getResult(ApiException::class.java) as GoogleSignInAccount
            GoogleSignIn.getLastSignedInAccount(this)
            // The id, display name and email are read with non-null assertions.
            account_id = account.id!!
            displayName = account.displayName!!
            email = account.email!!
            updateUI()

        } else if (requestCode == Constants.RC_SIGN_IN && resultCode == RESULT_OK) {

            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                val account = task.getResult(ApiException::class.java)!!

                account_id = account.id!!
                account_Token = account.idToken!!
                Log.e("Google onActivityResult ", "id: $account_id")
                Log.e("Google onActivityResult ", "idToken received")
            } catch (e: ApiException) {
                Log.e("Google onActivityResult ", "Google sign in failed", e)
            }

        } else if (requestCode == Constants.SOCIAL_REQUEST_CODE && resultCode == RESULT_OK) {

            // Nothing happens unless the returned intent exists and carries extras.
            if (data != null) {
                if (data.getExtras() != null) {

                    // The values are copied onto this activity's own launching intent, as updateUI
                    // also does.
                    intent.putExtra("isSocial", true)
                    intent.putExtra("id", data.getStringExtra("id"))
                    intent.putExtra("email", data.getStringExtra("email"))
                    intent.putExtra("access_token", data.getStringExtra("access_token"))

                    // Builds the model from the returned id, email and access token with the fixed
                    // string "Bearer". All other positions are null, and the last argument is
                    // true.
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
                        )
                    )

                    startActivityFinishAll(this, HomeActivity::class.java, true, 1)
                }
            }
        }
    }

    // Logs the account values, copies them onto this activity's intent with an empty "UUID", and
    // sends the account id to registerByGoogle.
    private fun updateUI() {
        if (!TextUtils.isEmpty(phoneNumber)) {
            Log.e("Google ", "" + phoneNumber)
        }
        if (!TextUtils.isEmpty(displayName)) {
            Log.e("Google ", "" + displayName)
        }
        Log.e("Google ", "" + email)

        intent.putExtra("isSocial", true)
        intent.putExtra("id", account_id)
        intent.putExtra("UUID", "")
        intent.putExtra("email", email)
        intent.putExtra("access_token", account_Token)

        registerByGoogle(account_id)
    }

    // Sends the name, Singleton.userCountry, phone, email and account id. On a true status, the
    // first data entry becomes the login model, marked isSocial. A new user is sent to
    // GoogleSignupActivity without being saved; a returning user is saved and taken to
    // HomeActivity. A false status only shows the message.
    fun registerByGoogle(account_id: String) {

        // An empty phone number is sent as an empty string; any other value is trimmed.
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = ""
        } else {
            phoneNumber = phoneNumber.trim()
        }

        closeKeyboard()
        pBar(1)

        disposable = retroClient!!.registerbyGoogle(
            displayName.trim(),
            Singleton.userCountry.toString(),
            phoneNumber,
            email.toString().trim(),
            account_id
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            pBar(0)
            Log.d("response", it.toString())

            if (it.status) {
                toast(it.message)
                // Reads data[0] directly, so a true status is expected to come with at least one
                // entry.
                val loginModel: LoginModel = (it.data[0])
                loginModel.isSocial = true

                if (it.is_new_user) {
                    Singleton.isSignup = false
                    call_google_sign_up(loginModel)
                } else {
                    saveUser(loginModel)
                    Singleton.isSignup = false
                    startActivityFinishAll(this, HomeActivity::class.java, true, 1)
                }
            } else {
                toast(it.message)
            }

        }) {
            pBar(0)
            Log.e("error", it.toString())
            mOnError(it)
        }
    }

    // Opens GoogleSignupActivity with the account fields and the serialized model. The local
    // intent here hides the activity's own intent property.
    fun call_google_sign_up(loginmodel : LoginModel) {

        val modelString = gson.toJson(loginmodel)
        val intent = Intent(
            this, GoogleSignupActivity::class.java
        )

        intent.putExtra("isSocial", true)
        intent.putExtra("id", account_id)
        intent.putExtra("UUID", "")
        intent.putExtra("name", displayName)
        intent.putExtra("email", email)
        intent.putExtra("access_token", account_Token)
        intent.putExtra("loginmodel", modelString)

        // Shares cont_login as a transition element under its transitionName. The target screen
        // needs a view with the same name for the animation to connect.
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
            this, Pair.create<View, String>(
                cont_login, cont_login.transitionName
            )
        )
        startActivity(intent, options.toBundle())
    }

    // Builds the partner login sheet. It checks the ID and password locally, then switches the
    // client to the auth host and starts login_army.
    private fun showArmy_Login(){

        army_Login_bottom_sheet = BottomSheetDialog(this)
        val sheetView = layoutInflater.inflate(R.layout.activity_login_army_theme, null)
        army_Login_bottom_sheet!!.setContentView(sheetView)

        val cont_login = army_Login_bottom_sheet!!.findViewById<RelativeLayout>(R.id.cont_login)!!
        val cont_password = army_Login_bottom_sheet!!.findViewById<RelativeLayout>(R.id.cont_password)!!
        val et_homat_al_watan_id = army_Login_bottom_sheet!!.findViewById<EditText>(R.id.et_homat_al_watan_id)!!
        val et_password = army_Login_bottom_sheet!!.findViewById<TextInputEditText>(R.id.et_password)!!
        val et_homat_al_watan_id_error = army_Login_bottom_sheet!!.findViewById<RegularTextView>(R.id.et_homat_al_watan_id_error)!!
        val et_password_error = army_Login_bottom_sheet!!.findViewById<RegularTextView>(R.id.et_password_error)!!

        et_homat_al_watan_id.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
            override fun afterTextChanged(s: Editable) {
                if (et_homat_al_watan_id_error.visibility == View.VISIBLE){
                    removeError(et_homat_al_watan_id, et_homat_al_watan_id_error)
                }
            }
        })

        et_password.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
            override fun afterTextChanged(s: Editable) {
                if (et_password_error.visibility == View.VISIBLE){
                    removeError(cont_password, et_password_error)
                }
            }
        })

        // Expand the sheet and clear its default background once it is laid out.
        Handler(Looper.getMainLooper()).postDelayed({
            army_Login_bottom_sheet!!.behavior.state = BottomSheetBehavior.STATE_EXPANDED
            (sheetView.parent as View).setBackgroundColor(resources.getColor(android.R.color.transparent))
        }, 50)

        cont_login.setOnClickListener{

            // The ID only has to be non-blank; its format is not checked.
            if (et_homat_al_watan_id.text.isBlank()) {
                setError(
                    et_homat_al_watan_id,
                    et_homat_al_watan_id_error,
                    getString(R.string.invalid_homat_alwatan_id)
                )
                return@setOnClickListener
            }
            if (!et_password.isValidPassword()) {
                setError(
                    cont_password, et_password_error, getString(R.string.invalid_password)
                )
                return@setOnClickListener
            }

            // BASE_URL is global, so this host stays in effect for later calls on this screen
            // until another flow sets it again.
            Constants.BASE_URL = "https://auth.service-one.example/"
            retroClient = createRetroClient()
            login_army(et_homat_al_watan_id, et_password)
        }

        army_Login_bottom_sheet!!.show()
    }

    // First step of the partner login. On a true status, the accessToken of the first data entry
    // is passed to login__homat_al_watan; a false status only shows the message.
    fun login_army(et_homat_al_watan_id: EditText, et_password: TextInputEditText) {

        closeKeyboard()
        pBar(1)

        disposable = retroClient!!.login_army(
            et_homat_al_watan_id.text.toString().trim(), et_password.text.toString().trim()
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response: RegisterGoogleModel? ->
                pBar(0)
                Log.e("login_army response ", response.toString())

                if (response!!.status) {
                    toast(response.message)
                    val loginModel: LoginModel = (response.data[0])

                    // The token is asserted non-null before the second request.
                    login__homat_al_watan(loginModel.accessToken!!)
                } else {
                    toast(response.message)
                }
            }) { throwable: Throwable ->
                pBar(0)
                Log.e("login_army error ", throwable.toString())
                mOnError(throwable)
            }
    }

    // Second step: it moves the client to the partner host and sends the token with the uppercased
    // locale, so "en" becomes "EN". On success it saves the first entry, closes the partner sheet
    // if one exists, sets the theme code "ARMY" and clears the stack into HomeActivity.
    fun login__homat_al_watan(AuthToken: String) {

        Constants.BASE_URL = "https://partner.service-one.example/"
        retroClient = createRetroClient()
        closeKeyboard()
        pBar(1)

        disposable =
            retroClient!!.login__homat_al_watan(AuthToken, getLocalePref().toUpperCase())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: RegisterGoogleModel? ->

                    Log.e("login__homat_al_watan response ", response.toString())

                    if (response!!.status) {
                        toast(response.message)

                        saveUser(response.data[0])
                        Singleton.isSignup = false

                        if (army_Login_bottom_sheet != null){
                            army_Login_bottom_sheet?.dismiss()
                        }

                        setThemeCode("ARMY")

                        startActivityFinishAll(this, HomeActivity::class.java, true, 1)
                    } else {
                        toast(response.message)
                    }
                    // In the success callback the progress bar is hidden only here, after either
                    // status has been handled.
                    pBar(0)

                }) { throwable: Throwable ->
                    pBar(0)
                    Log.e("login__homat_al_watan error ", throwable.toString())
                    mOnError(throwable)
                }
    }

}
