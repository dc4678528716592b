/*
 * Second sign-up screen: it checks the email and password fields, stores them in Singleton, and
 * sends the registration through retroClient. A click on btn_signup runs validate(), then
 * register(), and only after a successful registration runs login(), which saves the user and
 * opens HomeActivity. The network calls read all their input from Singleton rather than from the
 * views. Each request's subscription is kept in the shared disposable field.
 */
package com.belsalio.app.ui.signup

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View

import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair

import com.belsalio.app.R
import com.belsalio.app.base.BaseActivity
import com.belsalio.app.extensions.isValidEmail
import com.belsalio.app.extensions.isValidPassword
import com.belsalio.app.singleton.Singleton
import com.belsalio.app.ui.home.HomeActivity
import com.belsalio.app.ui.login.LoginActivity
import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_signup2.*

import java.util.concurrent.TimeUnit

class SignupActivity2 : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup2)
        // The client must be set before any listener can fire, because register() and login()
        // unwrap retroClient with !!.
        retroClient = createRetroClient()

        initListeners()
        initViews()
        // Adds text watchers that hide a field's validation error as soon as the user edits that
        // field.
        removeErrorlisteners()

    }

    private fun initViews() {
        tv_header.text = resources.getString(R.string.sign_up)


    }

    private fun initListeners() {
        // throttleFirst passes the first tap and drops any further taps for two seconds, so a
        // double tap does not run the action twice.
        RxView.clicks(iv_back).throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                finish(this, -1)
            }

        RxView.clicks(cont_login).throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                var intent = Intent(this, LoginActivity::class.java)
                // Pairs btn_signup with its transitionName so that the button takes part in the
                // shared-element animation into LoginActivity.
                val pairs = Pair.create(btn_signup as View, btn_signup.transitionName)
                var options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, pairs)
                startActivity(intent, options.toBundle())

            }

        // The throttle also stops quick repeated taps from sending duplicate registration
        // requests.
        RxView.clicks(btn_signup)
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {

                validate()
            }
    }

    private fun removeErrorlisteners() {
        et_email.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The visibility check means removeError runs only while an error is shown, not on
                // every keystroke.
                if (et_email_error.visibility == View.VISIBLE)
                    removeError(cont_email, et_email_error)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        et_password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (et_password_error.visibility == View.VISIBLE)
                    removeError(cont_password, et_password_error)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

    }


    private fun validate() {
        // Validation stops at the first failure, so only one error shows at a time: a bad email
        // and a bad password show just the email error.
        if (!et_email.isValidEmail()) {
            setError(cont_email, et_email_error, getString(R.string.invalid_email))
            return
        }

        if (!et_password.isValidPassword()) {
            setError(cont_password, et_password_error, getString(R.string.invalid_password))
            return
        }

        // register() and login() read these trimmed values, so they must be stored before
        // register() runs.
        Singleton.email = et_email.text.toString().trim()
        Singleton.password = et_password.text.toString().trim()
        register()

    }

    fun navigateToLogin() {
        startActivityFinishAll(this@SignupActivity2, LoginActivity::class.java, true,2)
    }

    /**
     * Logs in with the trimmed credentials that validate() stored, so it depends on validate() and
     * register() having run first.
     */
    fun login() {
        pBar(1)
        retroClient!!
            .login(Singleton.email.toString(), Singleton.password.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ responseModel ->

                pBar(0)
                Log.d("response", responseModel.toString())

                saveUser(responseModel)
                // The isSignup flag is set before HomeActivity opens, so it marks a login that
                // followed a fresh registration.
                Singleton.isSignup = true
                startActivityFinishAll(this, HomeActivity::class.java, true,1)


            }, { error ->
                pBar(0)
                Log.e("error", error.toString())
                mOnError(error)
            })
                .let { disposable = it }
    }
    fun register()
    {
        // Closes the keyboard before the request, since the result may move to another screen.
        closeKeyboard()
        pBar(1)
        // registerName, userCountry and registerNumber are read from Singleton as they stand; this
        // file never sets them.
        retroClient!!
            .register(Singleton.registerName,Singleton.userCountry,Singleton.registerNumber,Singleton.email,Singleton.password)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ responseModel ->
                pBar(0)
                Log.e("response", responseModel.toString())
                // On a false status the first entry of data is shown as the message, and no login
                // follows.
                if (responseModel.status)
                {
                    toast(responseModel.message)
                    // Login runs only after a successful registration, which chains the two
                    // requests.
                    login()
                }

                else
                {
                    toast(responseModel.data[0])
                }

            }, { error ->
                pBar(0)
                Log.e("error", error.toString())
                mOnError(error)
            })
            .let { disposable = it }

    }

}
