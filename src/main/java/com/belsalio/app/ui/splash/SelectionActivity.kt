/*
 * Shows the entry screen, where buttons open the standard or army sign-in and sign-up screens, and
 * builds bottom sheets that collect an ID and a password for the army flow. Before the standard
 * screens open and before each army network step, the shared Constants.BASE_URL is switched and
 * retroClient is rebuilt right after, so the next request is created after the switch. Army login
 * is two calls: login_army gets an access token, then login__homat_al_watan exchanges it, saves
 * the user and opens HomeActivity. Army registration is three calls: register_army, then
 * register_homat_al_watan, then the same login__homat_al_watan. Each request replaces the shared
 * disposable and toggles the progress bar through pBar.
 */
package com.belsalio.app.ui.splash

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatRadioButton
import com.belsalio.app.R
import com.belsalio.app.base.BaseActivity
import com.belsalio.app.constants.Constants
import com.belsalio.app.custom.textview.BoldTextView
import com.belsalio.app.custom.textview.RegularTextView
import com.belsalio.app.extensions.isValidEmail
import com.belsalio.app.extensions.isValidPassword
import com.belsalio.app.models.home.network.login.LoginModel
import com.belsalio.app.singleton.Singleton
import com.belsalio.app.ui.home.HomeActivity
import com.belsalio.app.ui.login.LoginActivity
import com.belsalio.app.ui.login.LoginActivity_Army
import com.belsalio.app.ui.signup.SignupActivity
import com.belsalio.app.ui.signup.SignupActivity_Army
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Type
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

class SelectionActivity : BaseActivity() {

    /**
     * Holds the login sheet last built by showArmy_Login, so login__homat_al_watan can dismiss it
     * on success. It stays null until that method runs and is replaced by a new dialog on each
     * call.
     */
    var army_Login_bottom_sheet: BottomSheetDialog? = null
    /**
     * Holds the sign-up sheet last built by showArmy_SignUp, for dismissal after a successful
     * login. It is null until that method runs.
     */
    var army_signUp_bottom_sheet: BottomSheetDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_selection)

        // Must run after setContentView, because listeners looks up the buttons with findViewById
        // in the inflated layout.
        listeners()

    }

    private fun listeners() {
        // throttleFirst passes the first click and drops any further clicks for two seconds, so a
        // double tap starts only one activity. The base URL is set before createRetroClient so the
        // new client is built after the switch.
        RxView.clicks(findViewById<RelativeLayout>(R.id.signup)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            Constants.BASE_URL = "https://main-api.example/"
            retroClient = createRetroClient()
            startActivity(this, SignupActivity::class.java, false, 1)
        }

        RxView.clicks(findViewById<RelativeLayout>(R.id.signin)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            Constants.BASE_URL = "https://main-api.example/"
            retroClient = createRetroClient()
            startActivity(this, LoginActivity::class.java, false, 1)
        }

        // The army entries change neither the base URL nor retroClient, so the client built last
        // is left as it was.
        RxView.clicks(findViewById<BoldTextView>(R.id.txt_army_login)).throttleFirst(2, TimeUnit.SECONDS).subscribe {

            startActivity(this, LoginActivity_Army::class.java, false, 1)
        }

        RxView.clicks(findViewById<BoldTextView>(R.id.txt_army_create_account)).throttleFirst(2, TimeUnit.SECONDS).subscribe {

            startActivity(this, SignupActivity_Army::class.java, false, 1)
        }
    }



    /**
     * Checks the email first, then the password, and returns at the first failure, so at most one
     * error is set per call. Only input that passes both checks reaches saveDetails.
     */
    private fun validate(
        et_email_address: EditText,
        et_password: TextInputEditText,
        cont_email: RelativeLayout,
        cont_password: RelativeLayout,
        et_email_address_error: RegularTextView,
        et_password_error: RegularTextView,
    ) {

        // check email address
        if (!et_email_address.isValidEmail()) {
            // setError receives the field's container, its error text view and the message to
            // show.
            setError(
                cont_email,
                et_email_address_error,
                getString(R.string.invalid_email)
            )
            return
        }

        // check password
        if (!et_password.isValidPassword()) {
            setError(
                cont_password,
                et_password_error,
                getString(R.string.invalid_password)
            )
            return
        }

        saveDetails(et_email_address, et_password)
    }

    /**
     * Always passes a map with both keys: 0 for the email and 1 for the password. When remember-me
     * is unchecked, both values are empty strings rather than the typed text.
     */
    private fun saveDetails(
        et_email_address: EditText,
        et_password: TextInputEditText,
    ) {

        rememberLoginDetails(HashMap<Int, String>().apply {
            if (findViewById<AppCompatRadioButton>(R.id.rb_remember_me).isChecked) {
                put(
                    0,
                    et_email_address.text.toString().trim()
                )
                put(
                    1,
                    et_password.text.toString().trim()
                )
            } else {
                put(0, "")
                put(1, "")
            }
        })

    }


    /**
     * Each call builds a new dialog and stores it in army_Login_bottom_sheet. Every view lookup
     * uses !!, so a missing id in the inflated layout throws. Watchers clear errors as the user
     * types. The login button validates the input, switches to the auth host and calls login_army.
     */
    private fun showArmy_Login() {

        army_Login_bottom_sheet = BottomSheetDialog(this)
        // The layout is inflated with a null parent because setContentView on the dialog attaches
        // it.
        @SuppressLint("InflateParams")
        val view = layoutInflater.inflate(R.layout.activity_login_army_theme, null)
        army_Login_bottom_sheet!!.setContentView(view)

        val cont_password =
            army_Login_bottom_sheet!!.findViewById<RelativeLayout>(R.id.cont_password)!!
        val et_homat_al_watan_id =
            army_Login_bottom_sheet!!.findViewById<EditText>(R.id.et_homat_al_watan_id)!!
        val et_password =
            army_Login_bottom_sheet!!.findViewById<TextInputEditText>(R.id.et_password)!!
        val et_homat_al_watan_id_error =
            army_Login_bottom_sheet!!.findViewById<RegularTextView>(R.id.et_homat_al_watan_id_error)!!
        val et_password_error =
            army_Login_bottom_sheet!!.findViewById<RegularTextView>(R.id.et_password_error)!!
        val btn_login =
            army_Login_bottom_sheet!!.findViewById<RelativeLayout>(R.id.btn_login)!!


        // Acts only while the error is visible, so typing when no error is shown does nothing.
        et_homat_al_watan_id.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                if (et_homat_al_watan_id_error.visibility == View.VISIBLE) {
                    // Errors for the ID are cleared on the edit text itself, matching the view
                    // that setError marks in the click handler.
                    removeError(
                        et_homat_al_watan_id,
                        et_homat_al_watan_id_error
                    )
                }
            }
        })

        et_password.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                if (et_password_error.visibility == View.VISIBLE) {
                    removeError(
                        cont_password,
                        et_password_error
                    )
                }
            }
        })

        // The posted block runs after the current code, including show() below, so the view has a
        // parent by then. It expands the sheet fully and makes that parent transparent. The cast
        // to View requires that the parent is not null at that point.
        @Suppress("DEPRECATION")
        Handler(Looper.getMainLooper()).postDelayed({
            val behavior: BottomSheetBehavior<FrameLayout> =
                army_Login_bottom_sheet!!.behavior
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            (view.parent as View).setBackgroundColor(
                resources.getColor(
                    android.R.color.transparent
                )
            )
        }, 50)

        btn_login.setOnClickListener {

            // The double negation fails an ID that is empty or only whitespace, for example "   ".
            if (!et_homat_al_watan_id.text.isNotBlank()) {
                setError(
                    et_homat_al_watan_id,
                    et_homat_al_watan_id_error,
                    getString(R.string.invalid_homat_alwatan_id)
                )
                return@setOnClickListener
            }

            // check password
            if (!et_password.isValidPassword()) {
                setError(
                    cont_password,
                    et_password_error,
                    getString(R.string.invalid_password)
                )
                return@setOnClickListener
            }

            // login_army uses retroClient, so the client must be rebuilt for the auth host before
            // the call.
            Constants.BASE_URL = "https://auth-api.example/"
            retroClient = createRetroClient()
            login_army(et_homat_al_watan_id, et_password)
        }

        army_Login_bottom_sheet!!.show()

    }

    /**
     * First army login step. It sends the trimmed ID and password and hides the keyboard before
     * showing the progress bar. On success it takes the accessToken of the first data item and
     * passes it to login__homat_al_watan. An empty data list or a null token throws instead.
     */
    fun login_army(
        et_homat_al_watan_id: EditText,
        et_password: TextInputEditText,
    ) {

        closeKeyboard()

        // show progress bar
        pBar(1)

        disposable = (
            retroClient!!.login_army(
                username = et_homat_al_watan_id.text.toString().trim(),
                password = et_password.text.toString().trim(),
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        pBar(0) // hide progress bar

                        Log.e("login_army response ", response.toString())
                        if (response.status) {
                            toast(response.message)
                            val data = response.data[0]
                            val auth_token = data.accessToken!!
                            login__homat_al_watan(auth_token)
                        } else {
                            // On a false status, only the message is shown and the sheet stays
                            // open for another try.
                            toast(response.message)
                        }
                    },
                    { error ->
                        pBar(0) // hide progress bar
                        Log.e("login_army error ", error.toString())
                        // Errors such as network failures go to mOnError after the bar is hidden.
                        mOnError(error)
                    }
                )
        )
    }

    /**
     * Final step shared by login and registration. It switches to the service host, rebuilds the
     * client and sends the token with the saved locale uppercased, so "en" is sent as "EN".
     */
    fun login__homat_al_watan(AuthToken: String) {

        Constants.BASE_URL = "https://service-api.example/"
        retroClient = createRetroClient()

        closeKeyboard()

        // show progress bar
        pBar(1)

        disposable = (
            retroClient!!.login__homat_al_watan(
                AuthToken = AuthToken,
                UserLanguage = getLocalePref().uppercase(Locale.getDefault()),
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        Log.e("login__homat_al_watan response ", response.toString())
                        if (response.status) {

                            toast(response.message)

                            val data = response.data[0]

                            // The first data item is saved as the current user before navigation.
                            saveUser(data)

                            Singleton.isSignup = false

                            // Safe calls are used because either sheet may never have been shown.
                            army_signUp_bottom_sheet?.dismiss()
                            army_Login_bottom_sheet?.dismiss()

                            // The theme code is set before HomeActivity starts, and
                            // startActivityFinishAll is passed this screen and HomeActivity.
                            setThemeCode("ARMY")
                            startActivityFinishAll(this, HomeActivity::class.java, true, 1)

                        } else {
                            toast(response.message)
                        }

                        // Unlike the other callbacks, this one hides the bar after the branch, so
                        // on success it is hidden after the home screen has been requested.
                        pBar(0) // hide progress bar

                    },
                    { error ->
                        pBar(0) // hide progress bar
                        Log.e("login__homat_al_watan error ", error.toString())
                        mOnError(error)
                    }
                )
        )
    }

    /**
     * Same structure as showArmy_Login, but it fills army_signUp_bottom_sheet and ends in
     * register_army. Here an ID error is shown on and cleared from the container
     * cont_homat_al_watan_id, not the edit text.
     */
    private fun showArmy_SignUp() {

        army_signUp_bottom_sheet = BottomSheetDialog(this)
        @SuppressLint("InflateParams")
        val view = layoutInflater.inflate(R.layout.activity_signup_army_theme, null)
        army_signUp_bottom_sheet!!.setContentView(view)

        val btn_signup =
            army_signUp_bottom_sheet!!.findViewById<RelativeLayout>(R.id.btn_signup)!!
        val cont_homat_al_watan_id =
            army_signUp_bottom_sheet!!.findViewById<RelativeLayout>(R.id.cont_homat_al_watan_id)!!
        val cont_password =
            army_signUp_bottom_sheet!!.findViewById<RelativeLayout>(R.id.cont_password)!!
        val et_homat_al_watan_id =
            army_signUp_bottom_sheet!!.findViewById<EditText>(R.id.et_homat_al_watan_id)!!
        val et_password =
            army_signUp_bottom_sheet!!.findViewById<TextInputEditText>(R.id.et_password)!!
        val et_homat_al_watan_id_error =
            army_signUp_bottom_sheet!!.findViewById<RegularTextView>(R.id.et_homat_al_watan_id_error)!!
        val et_password_error =
            army_signUp_bottom_sheet!!.findViewById<RegularTextView>(R.id.et_password_error)!!



        et_homat_al_watan_id.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                if (et_homat_al_watan_id_error.visibility == View.VISIBLE) {
                    removeError(
                        cont_homat_al_watan_id,
                        et_homat_al_watan_id_error
                    )
                }
            }
        })

        et_password.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                if (et_password_error.visibility == View.VISIBLE) {
                    removeError(
                        cont_password,
                        et_password_error
                    )
                }
            }
        })

        @Suppress("DEPRECATION")
        Handler(Looper.getMainLooper()).postDelayed({
            val behavior: BottomSheetBehavior<FrameLayout> =
                army_signUp_bottom_sheet!!.behavior
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            (view.parent as View).setBackgroundColor(
                resources.getColor(
                    android.R.color.transparent
                )
            )
        }, 50)

        // Runs the same checks as login in the same order: ID not blank, then a valid password.
        // The first failure stops the handler.
        btn_signup.setOnClickListener {

            if (!et_homat_al_watan_id.text.isNotBlank()) {
                setError(
                    cont_homat_al_watan_id,
                    et_homat_al_watan_id_error,
                    getString(R.string.invalid_homat_alwatan_id)
                )
                return@setOnClickListener
            }

            // check password
            if (!et_password.isValidPassword()) {
                setError(
                    cont_password,
                    et_password_error,
                    getString(R.string.invalid_password)
                )
                return@setOnClickListener
            }

            // The client is rebuilt for the auth host because register_army calls it.
            Constants.BASE_URL = "https://auth-api.example/"
            retroClient = createRetroClient()
            register_army(et_homat_al_watan_id, et_password)

        }

        army_signUp_bottom_sheet!!.show()

    }

    /**
     * Reflection type used by gson to read the register_army response as a LoginModel.
     */
    private val type_LoginModel: Type = object : TypeToken<LoginModel?>() {}.type
    val gson: Gson = Gson()

    /**
     * First registration step. Unlike the other calls, it does not index response.data. It
     * converts data with toString and parses that string with gson into a LoginModel. The parsed
     * accessToken must not be null and is passed to register_homat_al_watan.
     */
    fun register_army(
        et_homat_al_watan_id: EditText,
        et_password: TextInputEditText,
    ) {

        closeKeyboard()

        // show progress bar
        pBar(1)

        disposable = (
            retroClient!!.register_army(
                UserName = et_homat_al_watan_id.text.toString().trim(),
                Password = et_password.text.toString().trim(),
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        pBar(0) // hide progress bar

                        Log.e("register_army response ", response.toString())
                        if (response.status) {
                            toast(response.message)
                            val response_data_json = response.data.toString()
                            val data: LoginModel = gson.fromJson(
                                response_data_json,
                                type_LoginModel
                            )
                            // A null token throws here, so register_homat_al_watan is not called.
                            val register_auth_token = data.accessToken!!
                            register_homat_al_watan(register_auth_token)
                        } else {
                            toast(response.message)
                        }
                    },
                    { error ->
                        pBar(0) // hide progress bar
                        Log.e("register_army error", error.toString())
                        mOnError(error)
                    }
                )
        )
    }

    /**
     * Second registration step. It switches to the service host and sends the token with the
     * uppercased locale. It takes the first data item's accessToken and passes it to
     * login__homat_al_watan, which selects the same host again before logging in.
     */
    fun register_homat_al_watan(AuthToken: String) {

        Constants.BASE_URL = "https://service-api.example/"
        retroClient = createRetroClient()

        closeKeyboard()

        // show progress bar
        pBar(1)

        disposable = (
            retroClient!!.register_homat_al_watan(
                AuthToken = AuthToken,
                UserLanguage = getLocalePref().uppercase(Locale.getDefault()),
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        pBar(0) // hide progress bar

                        Log.e("register_homat_al_watan response ", response.toString())
                        if (response.status) {
                            toast(response.message)
                            val data = response.data[0]
                            val login_auth_token = data.accessToken!!
                            // Registration ends through the shared login step, which saves the
                            // user, closes both sheets and opens HomeActivity.
                            login__homat_al_watan(login_auth_token)
                        } else {
                            toast(response.message)
                        }
                    },
                    { error ->
                        pBar(0) // hide progress bar
                        Log.e("register_homat_al_watan error", error.toString())
                        mOnError(error)
                    }
                )
        )
    }




}
