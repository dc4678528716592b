/*
 * Signs a user up with an ID and a password in three chained network steps, then opens the home
 * screen. A click on the sign-up button checks both fields, points the shared base URL at the auth
 * host and calls register_army. Its success passes the returned access token to
 * register_homat_al_watan. That step's success passes the first data item's token to
 * login__homat_al_watan, which saves that user and starts HomeActivity. Each step rebuilds
 * retroClient after setting Constants.BASE_URL, shows the progress bar until its response arrives,
 * and keeps its subscription in disposable.
 */
package com.belsalio.app.ui.signup

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import com.belsalio.app.R
import com.belsalio.app.base.BaseActivity
import com.belsalio.app.constants.Constants
import com.belsalio.app.custom.textview.RegularTextView
import com.belsalio.app.extensions.isValidPassword
import com.belsalio.app.models.home.network.login.LoginModel
import com.belsalio.app.models.home.network.register.RegisterArmyModel
import com.belsalio.app.models.home.network.register.RegisterGoogleModel
import com.belsalio.app.singleton.Singleton
import com.belsalio.app.ui.home.HomeActivity
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_signup_army_theme.*
import org.json.JSONArray

class SignupActivity_Army : BaseActivity() {

    private val gson: Gson = Gson()
    private var account_id: String = ""
    private var account_Token: String = ""
    private var phoneNumber: String = ""
    private var displayName: String = ""
    private var email: String = ""


    /**
     * Reflection type that lets Gson turn the first step's data string into a LoginModel.
     */
    private val type_LoginModel: Type = object : TypeToken<LoginModel?>() {}.type

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is applied before setContentView, so the layout is inflated with its
        // attributes.
        theme.applyStyle(R.style.Theme_EasyMiles_Normal, true)
        setContentView(R.layout.activity_signup_army_theme)
        // Builds a client from whatever BASE_URL holds at start; the click handler replaces it
        // before the first request.
        retroClient = createRetroClient()
        initViews()
        listeners()
        removeErrorlisteners()
    }


    private fun initViews() {
        val cont_homat_al_watan_id: RelativeLayout = findViewById(R.id.cont_homat_al_watan_id)
        val cont_password: RelativeLayout = findViewById(R.id.cont_password)
        val armycont_sign_up: RelativeLayout = findViewById(R.id.armycont_sign_up)
        val et_homat_al_watan_id: EditText = findViewById(R.id.et_homat_al_watan_id)
        val et_password: TextInputEditText = findViewById(R.id.et_password)
        val et_homat_al_watan_id_error: RegularTextView = findViewById(R.id.et_homat_al_watan_id_error)
        val et_password_error: RegularTextView = findViewById(R.id.et_password_error)
    }

    private fun listeners() {
        // throttleFirst passes the first tap and drops further taps for two seconds, so a double
        // tap navigates back once.
        RxView.clicks(iv_back)
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe { onBackPressed() }

        armycont_sign_up.setOnClickListener {
            // Checks run in order and only the first one that fails shows its error: a blank ID is
            // reported before a bad password, and the request is sent only when both pass.
            when {
                et_homat_al_watan_id.text!!.isBlank() -> setError(
                    cont_homat_al_watan_id,
                    et_homat_al_watan_id_error,
                    getString(R.string.invalid_homat_alwatan_id)
                )

                !et_password.isValidPassword() -> setError(
                    cont_password,
                    et_password_error,
                    getString(R.string.invalid_password)
                )


                else -> {
                    // Each step sets BASE_URL and then calls createRetroClient() again before its
                    // request; this first step uses the auth host and the next two use the api
                    // host.
                    Constants.BASE_URL = "https://auth.example/"

                    retroClient = createRetroClient()

                    // Passes the views themselves, so register_army reads their text at the moment
                    // of the click.
                    register_army(et_homat_al_watan_id, et_password)
                }
            }
        }


    }


    fun register_army(
        et_homat_al_watan_id: EditText,
        et_password: TextInputEditText
    ) {
        closeKeyboard()
        pBar(1)

        // Both values are trimmed, so leading or trailing spaces are not sent; the request runs on
        // the io scheduler and the result arrives on the main thread, where toasts and views are
        // touched.
        disposable = retroClient!!.register_army(
            et_homat_al_watan_id.text.toString().trim(),
            et_password.text.toString().trim()
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<RegisterArmyModel> {

                    pBar(0)
                    Log.e("register_army response ", it.toString())


                    if (it.status) {
                        toast(it.message)

                        // data is turned back into a string and parsed again with Gson; its
                        // accessToken must be non-null or the !! on the next line throws inside
                        // this consumer.
                        val objectString: String = it.data.toString()


                        val loginModel: LoginModel = gson.fromJson(objectString, type_LoginModel)
                        register_homat_al_watan(loginModel.accessToken!!)

                    } else {
                        run {


                            val objectString: String = it.data.toString()
                            // On failure data is read as a JSON array of messages: ["ID taken"]
                            // shows ID taken, while [] falls back to the top-level message.
                            val jsonArray = JSONArray(objectString)


                            if (jsonArray.length() > 0) {
                                toast(jsonArray.get(0).toString())
                            } else {
                                toast(it.message)
                            }


                        }
                    }

                }, Consumer<Throwable> {

                    // Errors from the request end here, after the progress bar is hidden.
                    pBar(0)
                    Log.e("register_army error", it.toString())
                    mOnError(it)
                }
            )
    }


    fun register_homat_al_watan(AuthToken: String) {
        // BASE_URL is a shared global, so it is reset and the client rebuilt here; without this,
        // the request would still go to the auth host set before the first step.
        Constants.BASE_URL = "https://api.example/"

        retroClient = createRetroClient()

        closeKeyboard()
        pBar(1)

        disposable = retroClient!!.register_homat_al_watan(
            AuthToken,
            getLocalePref().toUpperCase()
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<RegisterGoogleModel> {

                    pBar(0)
                    Log.e("register_homat_al_watan response ", it.toString())


                    if (it.status) {
                        toast(it.message)

                        val loginModels = it.data
                        // Only the first item's token is passed on, so data must hold at least one
                        // item whose accessToken is non-null.
                        login__homat_al_watan(loginModels[0].accessToken!!)
                    } else {
                        toast(it.message)
                    }

                }, Consumer<Throwable> {

                    pBar(0)
                    Log.e("register_homat_al_watan error", it.toString())
                    mOnError(it)
                }
            )
    }


    fun login__homat_al_watan(AuthToken: String) {
        // Sets the same host as the step before; the client is rebuilt again so this call works
        // even when run on its own.
        Constants.BASE_URL = "https://api.example/"

        retroClient = createRetroClient()

        closeKeyboard()
        pBar(1)

        disposable = retroClient!!.login__homat_al_watan(
            AuthToken,
            getLocalePref().toUpperCase()
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<RegisterGoogleModel> {


                    Log.e("login__homat_al_watan response ", it.toString())


                    if (it.status) {
                        toast(it.message)

                        val loginModels = it.data

                        // The user is saved, the signup flag is cleared and the theme code is set,
                        // all before HomeActivity starts.
                        saveUser(loginModels[0])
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

                    // This step hides the progress bar after either branch, while the two earlier
                    // steps hide it first.
                    pBar(0)

                }, Consumer<Throwable> {

                    pBar(0)
                    Log.e("login__homat_al_watan error ", it.toString())
                    mOnError(it)
                }
            )
    }


    /**
     * Registers one watcher per field; only afterTextChanged does work, and the other two
     * callbacks are empty because TextWatcher requires them.
     */
    private fun removeErrorlisteners() {

        et_homat_al_watan_id.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Only a visible error is removed, so typing in a field with no error shown
                // changes nothing.
                if (et_homat_al_watan_id_error.visibility == View.VISIBLE) {
                    removeError(cont_homat_al_watan_id, et_homat_al_watan_id_error)
                }
            }
        })

        et_password.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Same rule for the password field: editing it clears the error set by the click
                // handler.
                if (et_password_error.visibility == View.VISIBLE) {
                    removeError(cont_password, et_password_error)
                }
            }
        })

    }


}
