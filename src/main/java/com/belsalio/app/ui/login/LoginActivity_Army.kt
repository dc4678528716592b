/*
 * Shows a themed sign-in screen that takes an id and password, checks them, optionally remembers
 * them, then signs in through two chained network calls. onCreate builds the client, wires the
 * click and text listeners, and prefills remembered values. The login tap points
 * Constants.BASE_URL at the first auth host, rebuilds retroClient, stores or clears the remembered
 * pair, and calls login_army. On success, login_army hands the returned access token to
 * login__homat_al_watan, which switches BASE_URL again, rebuilds the client, and on success stores
 * the user, sets theme code "ARMY" and opens HomeActivity. Since BASE_URL is shared global state,
 * each createRetroClient call must come right after the assignment it relies on.
 */
package com.belsalio.app.ui.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText

import com.belsalio.app.R
import com.belsalio.app.base.BaseActivity
import com.belsalio.app.constants.Constants
import com.belsalio.app.extensions.isValidPassword
import com.belsalio.app.singleton.Singleton
import com.belsalio.app.ui.home.HomeActivity
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_login_army_theme.*

import java.util.HashMap
import java.util.concurrent.TimeUnit

@Suppress("SameParameterValue")
class LoginActivity_Army : BaseActivity() {

    private val gson = Gson()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is applied before setContentView so that the views inflated from the layout
        // resolve its attributes.
        theme.applyStyle(R.style.Theme_EasyMiles_Normal, true)
        setContentView(R.layout.activity_login_army_theme)
        // This client targets whatever Constants.BASE_URL holds at this moment; the login tap
        // replaces it after changing the URL.
        retroClient = createRetroClient()

        initViews()
        listeners()
        removeErrorlisteners()
        // This runs after the text watchers are attached, so the setText calls below reach them,
        // but they only act when an error view is visible.
        loadLoginDetails()

    }


    private fun loadLoginDetails() {
        val map: HashMap<Int, String> = getLoginArmyDetails()

        // An empty id under key 0 means nothing was remembered, because saveDetails writes empty
        // strings when remember-me is off.
        if (map[0] != "") {
            et_homat_al_watan_id.setText(map[0])
            et_password.setText(map[1])
            rb_remember_me.isChecked = true

            // Moves the cursor to the end of the prefilled id.
            et_homat_al_watan_id.setSelection(et_homat_al_watan_id.text.toString().length);
        }
    }


    private fun initViews() {
        tv_header.text = resources.getString(R.string.log_in)
    }

    private fun listeners() {
        // throttleFirst ignores further taps for 2 seconds, so a double tap fires onBackPressed
        // once.
        RxView.clicks(iv_back).throttleFirst(2L, TimeUnit.SECONDS)
            .subscribe { onBackPressed() }

        // A tap anywhere on the container toggles the checkbox, throttled to one toggle per 200
        // ms.
        RxView.clicks(cont_rb).throttleFirst(200, TimeUnit.MILLISECONDS).subscribe {
            rb_remember_me.isChecked = !rb_remember_me.isChecked
        }

        armycont_login.setOnClickListener {
            if (et_homat_al_watan_id.text!!.isNotBlank()) {
                if (et_password.isValidPassword()) {
                    // This must be set before createRetroClient so that the rebuilt client sends
                    // the first login to the auth host.
                    Constants.BASE_URL = "https://armyauth.rewards.example/"
                    retroClient = createRetroClient()
                    // Saved before the request, so the remembered pair matches what was submitted
                    // even if the sign-in then fails.
                    saveDetails()
                    login_army(et_homat_al_watan_id, et_password)

                } else {
                    // The error is attached to the password container, which removeErrorlisteners
                    // later clears.
                    setError(
                        cont_password,
                        et_password_error,
                        getString(R.string.invalid_password)
                    )
                }
            } else {
                setError(
                    et_homat_al_watan_id,
                    et_homat_al_watan_id_error,
                    getString(R.string.invalid_homat_alwatan_id)
                )
            }

        }

    }

    // Key 0 holds the id, key 1 the password; both are emptied when "remember me" is off.
    private fun saveDetails() {
        val map: HashMap<Int, String> = HashMap()
        if (rb_remember_me.isChecked) {
            map[0] = et_homat_al_watan_id.text.toString().trim()
            map[1] = et_password.text.toString().trim()
        } else {
            map[0] = ""
            map[1] = ""
        }
        rememberLoginArmyDetails(map)
    }


    fun login_army(et_homat_al_watan_id: EditText, et_password: TextInputEditText) {

        Log.e("login_army "," start ")
        closeKeyboard()
        pBar(1)
        // The subscription is kept in the shared disposable field, and the second login call
        // overwrites it.
        disposable = retroClient!!.login_army(
            et_homat_al_watan_id.text.toString().trim(),
            et_password.text.toString().trim()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                pBar(0)
                Log.e("login_army response ",response.status.toString())

                if (response.status) {
                    toast(response.message)

                    // Only the first record is used; an empty data list throws here, and the
                    // lambda subscriber routes that to the error callback.
                    val loginModel = response.data[0]
                    login__homat_al_watan(loginModel.accessToken!!)

                } else {
                    toast(response.message)
                }

            }, { error ->
                pBar(0)
                Log.e("login_army error ",error.toString())
                mOnError(error)
            })
    }

    fun login__homat_al_watan(AuthToken: String) {

        Log.e("login__homat_al_watan "," start ")
        // From here on, the rebuilt client and every later use of retroClient point at the second
        // host.
        Constants.BASE_URL = "https://army-apiextml.rewards.example/"
        retroClient = createRetroClient()


        closeKeyboard()
        pBar(1)
        disposable = retroClient!!.login__homat_al_watan(
            AuthToken,
            getLocalePref().uppercase(),
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                Log.e("login__homat_al_watan response ",response.status.toString())
                if (response.status) {
                    toast(response.message)
                    val loginModel = response.data[0]
                    saveUser(loginModel)
                    Singleton.isSignup = false
                    // Records the theme code before the next screen starts.
                    setThemeCode("ARMY")
                    Log.e("login__homat_al_watan response "," Constants.THEME_ARMY ")
                    startActivityFinishAll(this,HomeActivity::class.java,true,1)

                } else {
                    toast(response.message)
                }
                // Unlike login_army, the spinner is hidden only after the response has been
                // handled.
                pBar(0)
            }, { error ->
                pBar(0)
                Log.e("login__homat_al_watan error ",error.toString())
                mOnError(error)
            })


    }

    private fun removeErrorlisteners() {
        et_homat_al_watan_id.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The error is cleared only while it is showing, so ordinary typing and the
                // prefilled text cause no extra work.
                if (et_homat_al_watan_id_error.visibility == View.VISIBLE) {
                    removeError(et_homat_al_watan_id, et_homat_al_watan_id_error)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        et_password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (et_password_error.visibility == View.VISIBLE) {
                    // Clears the error on cont_password, the same view that setError marked.
                    removeError(cont_password, et_password_error)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

    }
}
