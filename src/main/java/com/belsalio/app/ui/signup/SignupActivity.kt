/*
 * Runs the first sign-up screen. It collects a name and a phone number with a country code, checks
 * them, stores them in Singleton and opens SignupActivity2. It also shows Google and "Army"
 * partner entries when the partner list marks them active. The country code is picked from a
 * bottom sheet whose list is filtered by name prefix. Every network call goes through retroClient,
 * which is rebuilt right after each change to the shared Constants.BASE_URL, so the URL must be
 * set before createRetroClient runs. The Homat Al Watan chain is register, then register with the
 * returned token, then log in; the Google path is pick an account, then register by its id.
 */
package com.belsalio.app.ui.signup

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.app.ActivityOptionsCompat

import com.belsalio.app.R
import com.belsalio.app.base.BaseActivity
import com.belsalio.app.constants.Constants
import com.belsalio.app.custom.textview.RegularTextView
import com.belsalio.app.extensions.isValidName
import com.belsalio.app.extensions.isValidPassword
import com.belsalio.app.extensions.isValidPhone
import com.belsalio.app.extensions.isValidPhoneCode
import com.belsalio.app.extensions.isVisible
import com.belsalio.app.extensions.setGlide
import com.belsalio.app.models.home.network.countries.GetcountriesData
import com.belsalio.app.models.home.network.login.LoginModel
import com.belsalio.app.singleton.Singleton
import com.belsalio.app.ui.home.HomeActivity
import com.belsalio.app.ui.login.LoginActivity
import com.belsalio.app.ui.signup.adapters.CountriesAdapter
import com.belsalio.app.ui.signup.adapters.ItemClickListener
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_signup.*
import kotlinx.android.synthetic.main.bsd_countries.*

import org.json.JSONArray

class SignupActivity : BaseActivity() {

    // region variables

    lateinit var army_signUp_bottom_sheet: BottomSheetDialog

    private var auth: FirebaseAuth? = null
    private lateinit var googleSignInClient: GoogleSignInClient
    /**
     * Starts true so the first focus change on the phone field opens the country sheet; picking a
     * country or that first opening sets it false, after which only the country-code container
     * opens the sheet.
     */
    private var is_focus_number = true

    /**
     * Shared across the Google flow: onActivityResult fills the account fields below, and
     * updateUI, registerByGoogle and call_google_sign_up read them; phoneNumber keeps its empty
     * start value within this class.
     */
    private val gson = Gson()
    private var account_id = ""
    private var account_Token = ""
    private var phoneNumber = ""
    private var displayName = ""
    private var email = ""

    /**
     * Built once and reused by Gson to turn the register_army payload into a LoginModel.
     */
    private val type_LoginModel: Type = object :
        TypeToken<LoginModel?>() {}.type

    // endregion

    // region life cycle methods

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied after super.onCreate but before setContentView so the inflated layout resolves
        // this style's attributes.
        theme.applyStyle(R.style.Theme_EasyMiles_Normal, true)
        setContentView(R.layout.activity_signup)

        // BASE_URL is a global constant that createRetroClient reads, so the client is rebuilt
        // right after every change; each flow below repeats this URL-then-client pair.
        Constants.BASE_URL = "https://main-api.example/"
        retroClient = createRetroClient()

        initViews()
        listeners()
        removeErrorlisteners()

        // Requesting email makes account.email available, which onActivityResult dereferences with
        // !!.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()
        googleSignInClient = GoogleSignIn.getClient(this, gso)
    }

    // endregion

    // region init code

    private fun initViews() {
        tv_header.text = resources.getString(R.string.sign_up)
        sign_up_button.setSize(SignInButton.SIZE_STANDARD)

        // Google starts hidden and becomes visible only for an active "Google" partner item;
        // cont_army has no default here and keeps its layout visibility when no "Army" item
        // exists. Example: Google inactive and Army active leaves Google gone and shows Army with
        // its logo.
        cont_google.visibility = View.GONE

        if (Singleton.partnersAndReferals.size > 0) {
            for (i in 0 until Singleton.partnersAndReferals.size) {
                val item = Singleton.partnersAndReferals[i]
                if (item.Name_English.equals("Google")) {
                    if (item.IsActive) {
                        cont_google.visibility = View.VISIBLE
                        // Only the exact preference "en" selects the English logo; any other
                        // locale value uses the Arabic one.
                        if (getLocalePref() == "en") {
                            cont_google.setGlide(item.Logo_Url_English)
                        } else {
                            cont_google.setGlide(item.Logo_Url_Arabic)
                        }
                    } else {
                        cont_google.visibility = View.GONE
                    }
                } else if (item.Name_English.equals("Army")) {
                    if (item.IsActive) {
                        cont_army.visibility = View.VISIBLE
                        if (getLocalePref() == "en") {
                            cont_army.setGlide(item.Logo_Url_English)
                        } else {
                            cont_army.setGlide(item.Logo_Url_Arabic)
                        }
                    } else {
                        cont_army.visibility = View.GONE
                    }
                }
            }
        }
    }

    // endregion

    // region listeners

    private fun listeners() {

        // hasFocus is not checked, so either gaining or losing focus opens the sheet the first
        // time.
        et_phonenumber.setOnFocusChangeListener { _, hasFocus ->
            if (is_focus_number) {
                showCountriesBottomsheet()
                is_focus_number = false
            }

        }

        // throttleFirst handles the first tap and drops further taps for two seconds, so a quick
        // double tap opens one sheet or screen, not two.
        RxView.clicks(cont_countrycode)
            .throttleFirst(2L, TimeUnit.SECONDS)
            .subscribe {
                showCountriesBottomsheet()
            }

        RxView.clicks(iv_back)
            .throttleFirst(2L, TimeUnit.SECONDS)
            .subscribe {
                onBackPressed()
            }

        RxView.clicks(cont_army)
            .throttleFirst(2L, TimeUnit.SECONDS)
            .subscribe {
                startActivity(
                    this,
                    SignupActivity_Army::class.java,
                    false,
                    1
                )
            }

        RxView.clicks(cont_login)
            .throttleFirst(2L, TimeUnit.SECONDS)
            .subscribe {
                val intent = Intent(this@SignupActivity, LoginActivity::class.java)
                // Shares btn_procees by its transition name so the button animates into the login
                // screen.
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    this,
                    androidx.core.util.Pair<View, String>(
                        btn_procees,
                        btn_procees.transitionName
                    )
                )
                startActivity(intent, options.toBundle())
            }

        RxView.clicks(btn_procees)
            .throttleFirst(2L, TimeUnit.SECONDS)
            .subscribe {
                validate()
            }

        RxView.clicks(cont_google)
            .throttleFirst(2L, TimeUnit.SECONDS)
            .subscribe {
                // Signing out first clears the cached Google account, so the picker is shown
                // instead of reusing the previous choice.
                googleSignInClient.signOut()
                signIn()
            }
    }

    // endregion

    // region showArmy_SignUp

    private fun showArmy_SignUp() {
        // A new sheet is built on every call; each view lookup uses !!, so the layout must contain
        // all six ids or this throws.
        army_signUp_bottom_sheet = BottomSheetDialog(this)
        val view = layoutInflater.inflate(
            R.layout.activity_signup_army_theme,
            null
        )
        army_signUp_bottom_sheet.setContentView(
            view
        )
        val btn_sign_up = army_signUp_bottom_sheet.findViewById<RelativeLayout>(R.id.btn_sign_up)!!

        val cont_homat_al_watan_id =
            army_signUp_bottom_sheet.findViewById<RelativeLayout>(R.id.cont_homat_al_watan_id)!!
        val cont_password = army_signUp_bottom_sheet.findViewById<RelativeLayout>(R.id.cont_password)!!

        val et_homat_al_watan_id =
            army_signUp_bottom_sheet.findViewById<EditText>(R.id.et_homat_al_watan_id)!!
        val et_password = army_signUp_bottom_sheet.findViewById<TextInputEditText>(R.id.et_password)!!

        val et_homat_al_watan_id_error =
            army_signUp_bottom_sheet.findViewById<RegularTextView>(R.id.et_homat_al_watan_id_error)!!
        val et_password_error =
            army_signUp_bottom_sheet.findViewById<RegularTextView>(R.id.et_password_error)!!

        // Both watchers clear a field's error as soon as the user edits that field, and only while
        // the error is visible.
        et_homat_al_watan_id.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun afterTextChanged(p0: Editable?) {
                if (et_homat_al_watan_id_error.visibility == View.VISIBLE)
                    removeError(cont_homat_al_watan_id, et_homat_al_watan_id_error)
            }

        })

        et_password.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun afterTextChanged(p0: Editable?) {
                if (et_password_error.visibility == View.VISIBLE)
                    removeError(cont_password, et_password_error)
            }

        })

        // Posting defers this until after show() below has attached the sheet, so view.parent
        // exists when its background is made transparent and the sheet is expanded.
        Handler(Looper.getMainLooper()).postDelayed(
            {
                val behavior: BottomSheetBehavior<FrameLayout> =
                    army_signUp_bottom_sheet.behavior
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                val parent = view.parent as View
                parent.setBackgroundColor(resources.getColor(android.R.color.transparent))
            }, 50
        )

        btn_sign_up.setOnClickListener {
            // The id is checked before the password and only the first failure is shown.
            if (et_homat_al_watan_id.text.isBlank()) {
                setError(
                    cont_homat_al_watan_id,
                    et_homat_al_watan_id_error,
                    getString(R.string.invalid_homat_alwatan_id)
                )
            } else if (!et_password.isValidPassword()) {
                setError(
                    cont_password,
                    et_password_error,
                    getString(R.string.invalid_password)
                )
            } else {
                // Switches to the auth service before the first call of the chain.
                Constants.BASE_URL = "https://auth-service.example/"
                retroClient = createRetroClient()
                register_army(et_homat_al_watan_id, et_password)
            }
        }

        army_signUp_bottom_sheet.show()
    }

    // registers the Homat Al Watan id and password, then continues with the returned token
    fun register_army(
        et_homat_al_watan_id: EditText,
        et_password: TextInputEditText
    ) {
        // pBar(1) is matched by pBar(0) in both handlers; the request runs on the io scheduler and
        // its result is handled on the main thread.
        closeKeyboard()
        pBar(1)
        disposable = (
            retroClient!!.register_army(
                et_homat_al_watan_id.text.toString().trim(),
                et_password.text.toString().trim()
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        pBar(0)
                        Log.e("register_army response ", it.toString())
                        if (it.status) {
                            toast(it.message)
                            //send it to another api to get loginmodel
                            val loginmodel: LoginModel =
                                gson.fromJson(it.data.toString(), type_LoginModel)
                            register_homat_al_watan(loginmodel.accessToken!!)
                        } else {
                            // On failure the data is read as a JSON array of messages: ["Id
                            // taken"] shows "Id taken", while an empty array falls back to
                            // it.message.
                            val errorArray = JSONArray(it.data.toString())
                            if (errorArray.length() > 0) {
                                toast(errorArray.get(0).toString())
                            } else {
                                toast(it.message)
                            }
                        }
                    },
                    {
                        pBar(0)
                        Log.e("register_army error", it.toString())
                        mOnError(it)
                    }
                )
        )
    }

    fun register_homat_al_watan(
        AuthToken: String
    ) {
        // Second step of the chain, against the member API; the locale is sent uppercased, e.g.
        // "en" becomes "EN".
        Constants.BASE_URL = "https://member-api.example/"
        retroClient = createRetroClient()
        closeKeyboard()
        pBar(1)
        disposable = (
            retroClient!!.register_homat_al_watan(AuthToken, getLocalePref().toUpperCase())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        pBar(0)
                        Log.e("register_homat_al_watan response ", it.toString())
                        if (it.status) {
                            toast(it.message)
                            // The first data item's token feeds the login step, so an empty data
                            // list or a null token throws here.
                            login__homat_al_watan(it.data[0].accessToken!!)
                        } else {
                            toast(it.message)
                        }
                    },
                    {
                        pBar(0)
                        Log.e("register_homat_al_watan error", it.toString())
                        mOnError(it)
                    }
                )
        )
    }

    fun login__homat_al_watan(
        AuthToken: String
    ) {
        Constants.BASE_URL = "https://member-api.example/"
        retroClient = createRetroClient()
        closeKeyboard()
        pBar(1)
        disposable = (
            retroClient!!.login__homat_al_watan(AuthToken, getLocalePref().toUpperCase())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        Log.e("login__homat_al_watan response ", it.toString())
                        if (it.status) {
                            // On login success the sheet is closed, the user saved, the theme code
                            // set to "ARMY", and HomeActivity opened through
                            // startActivityFinishAll.
                            if (army_signUp_bottom_sheet != null)
                                army_signUp_bottom_sheet.dismiss()
                            if (army_signUp_bottom_sheet != null)
                                army_signUp_bottom_sheet.dismiss()
                            toast(it.message)

                            saveUser(it.data[0])
                            Singleton.isSignup = false
                            setThemeCode("ARMY")
                            startActivityFinishAll(
                                this,
                                HomeActivity::class.java,
                                true,
                                1
                            )
                        } else {
                            toast(it.message)
                        }
                        // Here the progress is cleared only after the branch, so it stays up while
                        // the user is saved and the next screen starts.
                        pBar(0)
                    },
                    {
                        pBar(0)
                        Log.e("login__homat_al_watan error ", it.toString())
                        mOnError(it)
                    }
                )
        )
    }

    // endregion

    private fun removeErrorlisteners() {
        // Only the name and phone-number errors are cleared on typing; the phone-code error is
        // cleared when a country is picked in the sheet.
        et_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (et_name_error.isVisible()) {
                    removeError(cont_name, et_name_error)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })

        et_phonenumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (et_phone_number_error.isVisible()) {
                    removeError(cont_phone_number, et_phone_number_error)
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })
    }

    private fun validate() {

        // Checks run name, then code, then number, and return at the first failure, so one error
        // shows at a time.
        if (!et_name.isValidName()) {
            setError(cont_name, et_name_error, getString(R.string.invalid_name))
            return
        }

        if (!et_phonecode.isValidPhoneCode()) {
            setError(cont_phone_code, et_phone_code_error, getString(R.string.invalid_phone_code))
            return
        }
        if (!et_phonenumber.isValidPhone()) {
            setError(cont_phone_number, et_phone_number_error, getString(R.string.invalid_phone_number))
            return
        }

        Singleton.registerName = et_name.text.toString().trim()

        val phoneCode = et_phonecode.text.toString()
        val mobile = et_phonenumber.text.toString().trim()
        // Code and number are joined with no separator, e.g. code "44" and number "7700900000"
        // give "447700900000".
        Singleton.registerNumber = phoneCode + mobile

        navigateToSignup2()
    }

    /**
     * SignupActivity2 is opened with two shared elements, the proceed button and the login link;
     * the values it needs were placed in Singleton by validate.
     */
    private fun navigateToSignup2() {
        val intent = Intent(this, SignupActivity2::class.java)
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
            this,
            androidx.core.util.Pair<View, String>(
                btn_procees, btn_procees.transitionName
            ),
            androidx.core.util.Pair<View, String>(
                cont_login, cont_login.transitionName
            )
        )
        startActivity(intent, options.toBundle())
    }

    fun showCountriesBottomsheet() {
        val bsd =
            BottomSheetDialog(this)
        bsd.setContentView(R.layout.bsd_countries)
        // Peek height and the container height are both set to the full screen height, so the
        // sheet opens fully expanded over the screen.
        bsd.behavior.peekHeight = Resources.getSystem().displayMetrics.heightPixels
        bsd.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        val ll_design_bottom_sheet =
            bsd.findViewById<LinearLayout>(R.id.ll_design_bottom_sheet)!!
        ll_design_bottom_sheet.layoutParams.height =
            Resources.getSystem().displayMetrics.heightPixels
        // The adapter holds this same list object, so clearing and refilling it plus
        // notifyDataSetChanged redraws the rows, and a clicked position indexes the current
        // filtered list.
        val countriesList = ArrayList<GetcountriesData>()
        countriesList.addAll(Singleton.getCountriesList(this))
        bsd.rv_countries.adapter = CountriesAdapter(
            this,
            countriesList,
            object : ItemClickListener {
                override fun onItemClicked(position: Int) {
                    // A pick fills the code field, stores the country code (null becomes ""),
                    // clears the code error and stops the phone field from reopening the sheet.
                    et_phonecode.setText(countriesList[position].phonecode.toString())
                    Singleton.userCountry = countriesList[position].code ?: ""
                    removeError(cont_phone_code, et_phone_code_error)
                    is_focus_number = false
                    bsd.dismiss()
                }

            }
        )
        bsd.et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Case-insensitive prefix match on the country name: "in" keeps "India" and
                // "Indonesia" but not "Spain".
                if (s.toString().trim().isNotEmpty()) {
                    countriesList.clear()
                    for (i in 0 until Singleton.getCountriesList(this@SignupActivity).size) {
                        if (Singleton.getCountriesList(this@SignupActivity)[i].name.toLowerCase()
                                .startsWith(s.toString().toLowerCase())
                        ) {
                            countriesList.add(Singleton.getCountriesList(this@SignupActivity)[i])
                        }
                    }
                    bsd.rv_countries.adapter!!.notifyDataSetChanged()
                    // The keyboard is closed half a second after each non-empty change; the
                    // no-argument Handler uses this main-thread looper.
                    Handler().postDelayed(
                        {
                            closeKeyboard()
                        },
                        500
                    )
                } else {
                    // Empty or blank search text restores the full list.
                    countriesList.clear()
                    countriesList.addAll(Singleton.getCountriesList(this@SignupActivity))
                    bsd.rv_countries.adapter!!.notifyDataSetChanged()
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        bsd.show()
    }

    // region google signup/signin

    private fun signIn() {
        // The chosen account comes back to onActivityResult under RC_SIGN_IN.
        val signInIntent: Intent = googleSignInClient.signInIntent
        startActivityForResult(signInIntent, Constants.RC_SIGN_IN)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // getResult throws ApiException if the pick failed; id, display name and email are then
        // required (!!) before registration starts through updateUI.
        if (requestCode == Constants.RC_SIGN_IN && resultCode == RESULT_OK) {
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            val account: GoogleSignInAccount? = task.getResult(ApiException::class.java)
            GoogleSignIn.getLastSignedInAccount(this@SignupActivity)
            account_id = account!!.id!!
            displayName = account.displayName!!
            email = account.email!!
            updateUI()
        } else if (requestCode == Constants.RC_SIGN_IN && resultCode == RESULT_OK) {
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                val account = task.getResult(ApiException::class.java)!!
                account_id = account.id!!
                account_Token = account.idToken!!

                Log.e("Google onActivityResult ", "id: ${account_id}")
                Log.e("Google onActivityResult ", "idToken received")

            } catch (e: ApiException) {
                Log.e("Google onActivityResult ", "Google sign in failed", e)
            }
        } else if (requestCode == Constants.SOCIAL_REQUEST_CODE && resultCode == RESULT_OK && data != null && data.extras != null) {
            // These extras go onto this activity's own intent, not onto a new one.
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
                    true)
            )
            startActivityFinishAll(
                this,
                HomeActivity::class.java,
                true,
                1
            )

        }
    }

    /**
     * Logs the account fields, copies them onto this activity's intent, then registers with the
     * Google account id.
     */
    private fun updateUI() {
        if (!TextUtils.isEmpty(phoneNumber))
            Log.e("Google ", "" + phoneNumber)
        if (!TextUtils.isEmpty(displayName))
            Log.e("Google ", "" + displayName)
        Log.e("Google ", "" + email)
        intent.putExtra("isSocial", true)
        intent.putExtra("id", account_id);
        intent.putExtra("UUID", "")
        intent.putExtra("email", email)
        intent.putExtra("access_token", account_Token)

        registerByGoogle(account_id);
    }

    /**
     * The model is passed to GoogleSignupActivity as a JSON string, with the Google account fields
     * beside it.
     */
    fun call_google_sign_up(loginmodel: LoginModel) {
        val loginmodelString: String = gson.toJson(loginmodel)
        val intent = Intent(this, GoogleSignupActivity::class.java)
        intent.putExtra("isSocial", true)
        intent.putExtra("id", account_id);
        intent.putExtra("UUID", "")
        intent.putExtra("name", displayName)
        intent.putExtra("email", email)
        intent.putExtra("access_token", account_Token)
        intent.putExtra("loginmodel", loginmodelString)
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
            this,
            androidx.core.util.Pair<View, String>(
                btn_procees, btn_procees.transitionName
            ),
        )
        startActivity(intent, options.toBundle())
    }

    fun registerByGoogle(
        account_id: String
    ) {
        // An empty phone is sent as "", anything else trimmed.
        var phone = if (TextUtils.isEmpty(phoneNumber)) "" else phoneNumber.trim()
        closeKeyboard()
        pBar(1)
        // Registers with the Google name and email, the country code stored by the country picker
        // (Singleton.userCountry), the phone and the account id.
        disposable = (
            retroClient!!.registerbyGoogle(
                displayName.trim(),
                Singleton.userCountry.toString(),
                phone,
                email.trim(),
                account_id
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        pBar(0)
                        Log.d(
                            "response",
                            it.toString()
                        )
                        if (it.status) {
                            toast(it.message)
                            // The first data item is taken as the user and flagged as social
                            // before branching.
                            val loginmodel: LoginModel = it.data[0]

                            loginmodel.isSocial = true
                            // New users go to GoogleSignupActivity without being saved here;
                            // existing users are saved and sent to HomeActivity through
                            // startActivityFinishAll.
                            if (it.is_new_user) {
                                Singleton.isSignup = false
                                call_google_sign_up(loginmodel)
                            } else {
                                saveUser(loginmodel)
                                Singleton.isSignup = false
                                startActivityFinishAll(
                                    this,
                                    HomeActivity::class.java,
                                    true,
                                    1
                                )
                            }

                        } else {
                            toast(it.message)
                        }
                    },
                    {
                        pBar(0)
                        Log.e(
                            "error",
                            it.toString()
                        )
                        mOnError(it)
                    }
                )
        )
    }

    // endregion
}
