/*
 * Runs the first sign-up step, which collects a name and a phone number, and also offers Google
 * sign-in. Typed input is checked field by field, saved into `Singleton` and passed on to
 * `SignupActivity2`. The Google path runs in a chain. A click signs out and opens the account
 * chooser, and `onActivityResult` stores the account id and ID token. `firebaseAuthWithGoogle`
 * exchanges the token for a Firebase user, and `updateUI` hands that user to `registerByGoogle`,
 * which calls the backend. The backend reply either opens `GoogleSignupActivity` for a new user or
 * saves the user and opens `HomeActivity`. `account_id`, `account_Token` and `firebaseUser` carry
 * state between these callbacks, so each must be set before a later step reads it.
 */
package com.belsalio.app.ui.signup

import android.content.Intent
import android.content.res.Resources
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

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView

import com.belsalio.app.R
import com.belsalio.app.base.BaseActivity
import com.belsalio.app.constants.Constants
import com.belsalio.app.custom.textview.BoldTextView
import com.belsalio.app.custom.textview.RegularTextView
import com.belsalio.app.extensions.isValidName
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
import com.google.android.gms.common.api.ApiException
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class SignupActivity_Firebase_Google : BaseActivity() {
    /**
     * Starts true and is cleared the first time the phone field's focus changes, so the country
     * sheet opens by itself at most once per activity instance.
     */
    private var is_focus_number = true
    /**
     * Assigned at the end of `onCreate`; it is only read in `firebaseAuthWithGoogle`, long after
     * that.
     */
    private lateinit var auth: FirebaseAuth
    /**
     * Assigned in `onCreate` after `listeners()` runs; the click lambda reads the field only when
     * a click happens, by which time it is set.
     */
    private lateinit var googleSignInClient: GoogleSignInClient
    private val gson = Gson()
    /**
     * Only set after a successful Firebase sign-in, and `call_google_sign_up` reads it, so that
     * method must run after `firebaseAuthWithGoogle` succeeds or the lateinit access throws.
     */
    private lateinit var firebaseUser: FirebaseUser

    /**
     * Filled from the Google account in `onActivityResult` and sent both to the backend and to
     * `GoogleSignupActivity`.
     */
    private var account_id = ""
    /**
     * The Google ID token; `firebaseAuthWithGoogle` builds its credential from it, and it is also
     * forwarded as `access_token` to `GoogleSignupActivity`.
     */
    private var account_Token = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)
        // `registerByGoogle` dereferences `retroClient` with `!!`, so it must be created here
        // before any sign-in can reach that call.
        retroClient = createRetroClient()

        initViews()
        listeners()
        removeErrorlisteners()

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()


        // Build a GoogleSignInClient with the options specified by gso.
        googleSignInClient = GoogleSignIn.getClient(this, gso)
        auth = Firebase.auth

    }


    private fun initViews() {
        findViewById<BoldTextView>(R.id.tv_header).text = resources.getString(R.string.sign_up)

        // Reads indexes 0 and 1, so with fewer than two entries both logos are left unset instead
        // of throwing; entry 1 feeds `cont_army` and entry 0 feeds `cont_google`.
        if (Singleton.partnersAndReferals.size > 1) {
            // Any locale other than exactly "en" falls through to the Arabic logo URLs.
            if (getLocalePref() == "en") {
                findViewById<AppCompatImageView>(R.id.cont_army).setGlide((Singleton.partnersAndReferals[1]).Logo_Url_English)
                findViewById<AppCompatImageView>(R.id.cont_google).setGlide((Singleton.partnersAndReferals[0]).Logo_Url_English)
            } else {
                findViewById<AppCompatImageView>(R.id.cont_army).setGlide((Singleton.partnersAndReferals[1]).Logo_Url_Arabic)
                findViewById<AppCompatImageView>(R.id.cont_google).setGlide((Singleton.partnersAndReferals[0]).Logo_Url_Arabic)
            }
        }
    }

    private fun listeners() {

        // The listener fires on both focus gain and loss and ignores the flag `b`, so whichever
        // change comes first opens the sheet.
        findViewById<TextInputEditText>(R.id.et_phonenumber).setOnFocusChangeListener { view, b ->
            if (is_focus_number) {
                showCountriesBottomsheet()
                is_focus_number = false
            }
        }

        // `throttleFirst` passes the first click and drops any others within two seconds, so a
        // double tap opens one sheet instead of two; the other buttons below behave the same way.
        RxView.clicks(findViewById<View>(R.id.cont_countrycode)).throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                showCountriesBottomsheet()
            }

        RxView.clicks(findViewById<AppCompatImageView>(R.id.iv_back)).throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                onBackPressed()
            }

        RxView.clicks(findViewById<LinearLayout>(R.id.cont_login)).throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                val intent = Intent(this, LoginActivity::class.java)
                // The proceed button is the shared element, so it animates into the login screen's
                // view with the same transition name.
                val options: ActivityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(this, Pair.create(findViewById<View>(R.id.btn_procees), findViewById<RelativeLayout>(R.id.btn_procees).transitionName))
                startActivity(intent,options.toBundle())

            }

        RxView.clicks(findViewById<RelativeLayout>(R.id.btn_procees)).throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                validate()
            }

        RxView.clicks(findViewById<AppCompatImageView>(R.id.cont_google))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                // Clearing the cached Google account first makes the chooser appear again instead
                // of silently reusing the last account.
                googleSignInClient.signOut()
                signIn();
            }
    }

    /**
     * Each watcher clears its field's error only while the error text is visible, so ordinary
     * typing with no error shown does nothing.
     */
    private fun removeErrorlisteners() {
        findViewById<TextInputEditText>(R.id.et_name).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (findViewById<RegularTextView>(R.id.et_name_error).isVisible()) {
                    removeError(
                        findViewById<RelativeLayout>(R.id.cont_name),
                        findViewById<RegularTextView>(R.id.et_name_error)
                    )
                }
            }
        })

        findViewById<TextInputEditText>(R.id.et_phonenumber).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (findViewById<RegularTextView>(R.id.et_phone_number_error).isVisible()) {
                    removeError(
                        findViewById<RelativeLayout>(R.id.cont_phone_number),
                        findViewById<RegularTextView>(R.id.et_phone_number_error)
                    )
                }
            }
        })
    }

    private fun validate() {
        // The checks run in the order name, phone code, number, and each failure returns at once,
        // so only the first invalid field shows an error.
        if (!findViewById<TextInputEditText>(R.id.et_name).isValidName()) {
            setError(
                findViewById<RelativeLayout>(R.id.cont_name),
                findViewById<RegularTextView>(R.id.et_name_error),
                getString(R.string.invalid_name)
            )
            return
        }
        if (!findViewById<EditText>(R.id.et_phonecode).isValidPhoneCode()) {
            setError(
                findViewById<RelativeLayout>(R.id.cont_phone_code),
                findViewById<RegularTextView>(R.id.et_phone_code_error),
                getString(R.string.invalid_phone_code)
            )
            return
        }

        if (!findViewById<TextInputEditText>(R.id.et_phonenumber).isValidPhone()) {
            setError(
                findViewById<RelativeLayout>(R.id.cont_phone_number),
                findViewById<RegularTextView>(R.id.et_phone_number_error),
                getString(R.string.invalid_phone_number)
            )
            return
        }

        //save in singleton
        Singleton.registerName =
            findViewById<TextInputEditText>(R.id.et_name).text.toString().trim()
        // Joins the code as typed with the trimmed number, e.g. code "44" and number " 7911123456
        // " give "447911123456"; the name is trimmed too, but the code is not.
        Singleton.registerNumber =
            findViewById<EditText>(R.id.et_phonecode).text.toString() +
                    findViewById<TextInputEditText>(R.id.et_phonenumber).text.toString().trim()

        navigateToSignup2()
    }


    private fun navigateToSignup2() {
        val intent = Intent(this, SignupActivity2::class.java)
        // Two shared elements, the proceed button and the login link, both animate into
        // `SignupActivity2`.
        val options: ActivityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(this, Pair.create(findViewById<View>(R.id.btn_procees), findViewById<RelativeLayout>(R.id.btn_procees).transitionName), Pair.create(findViewById<View>(R.id.cont_login), findViewById<LinearLayout>(R.id.cont_login).transitionName))
        startActivity(intent,options.toBundle())

    }

    //Sheet

    fun showCountriesBottomsheet() {
        // Builds a new sheet on every call; its peek height and container height are both set to
        // the full screen height, so it opens fully expanded.
        val bsd = BottomSheetDialog(this)
        bsd.setContentView(R.layout.bsd_countries)
        bsd.behavior.peekHeight = Resources.getSystem().displayMetrics.heightPixels
        bsd.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        bsd.findViewById<LinearLayout>(R.id.ll_design_bottom_sheet)!!.layoutParams.height =
            Resources.getSystem().displayMetrics.heightPixels

        // The adapter holds this list object, so search filtering changes it in place and then
        // calls `notifyDataSetChanged`; a clicked position always indexes the list as it is
        // currently filtered.
        val countriesList = ArrayList<GetcountriesData>()
        countriesList.addAll(Singleton.getCountriesList(this))
        val rv = bsd.findViewById<RecyclerView>(R.id.rv_countries)
        rv!!.adapter = CountriesAdapter(this, countriesList,
            object : ItemClickListener {
                override fun onItemClicked(position: Int) {
                    findViewById<EditText>(R.id.et_phonecode).setText(countriesList[position].phonecode.toString())
                    // A country without a code stores an empty string instead of null.
                    Singleton.userCountry = countriesList[position].code ?: ""
                    removeError(
                        findViewById<RelativeLayout>(R.id.cont_phone_code),
                        findViewById<RegularTextView>(R.id.et_phone_code_error)
                    )
                    bsd.dismiss()
                }
            })
        bsd.findViewById<EditText>(R.id.et_search)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun afterTextChanged(p0: Editable?) {
                // Filters by case-insensitive name prefix, e.g. "uni" keeps "United Kingdom" but
                // not "Tunisia"; an empty or whitespace-only query goes to the else branch, which
                // restores the full list.
                if (p0.toString().trim().isNotEmpty()) {
                    countriesList.clear()
                    for (i in 0 until Singleton.getCountriesList(this@SignupActivity_Firebase_Google).size) {
                        if (Singleton.getCountriesList(this@SignupActivity_Firebase_Google)[i].name.toLowerCase()
                                .startsWith(p0.toString().toLowerCase())
                        ) {
                            countriesList.add(Singleton.getCountriesList(this@SignupActivity_Firebase_Google)[i])
                        }
                    }


                    bsd.findViewById<RecyclerView>(R.id.rv_countries)!!.adapter!!.notifyDataSetChanged()
                    // Each non-empty change posts its own delayed keyboard close, so typing five
                    // letters queues five closes, 500 ms after each one.
                    Handler().postDelayed({
                        closeKeyboard()
                    }, 500)

                } else {
                    countriesList.clear()
                    countriesList.addAll(Singleton.getCountriesList(this@SignupActivity_Firebase_Google))
                    bsd.findViewById<RecyclerView>(R.id.rv_countries)!!.adapter!!.notifyDataSetChanged()
                }
            }
        })
        bsd.show()

    }


    //signins

    private fun signIn() {
        // The chooser's result comes back in `onActivityResult` under `Constants.RC_SIGN_IN`.
        val signInIntent = googleSignInClient.getSignInIntent()
        startActivityForResult(signInIntent, Constants.RC_SIGN_IN)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Two request codes are handled; any result other than `RESULT_OK` is dropped for both
        // without a message.
        if (requestCode == Constants.RC_SIGN_IN) {
            if (resultCode == RESULT_OK) {
                // The Task returned from this call is always completed, no need to attach
                // a listener.
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                try {
                    // Google sign in was successful, authenticate with Firebase
                    val account: GoogleSignInAccount = task.getResult(ApiException::class.java)!!
                    account_id = account.id!!
                    account_Token = account.idToken!!

                    Log.e("Google onActivityResult ", "id: " + account_id)

                    firebaseAuthWithGoogle()
                } catch (e: ApiException) {
                    // The ApiException status code indicates the detailed failure reason.
                    // Please refer to the GoogleSignInStatusCodes class reference for more information.
                    Log.e("Google onActivityResult ", "Google sign in failed", e)
                    toast(getString(R.string.error_social))
                }
            }
        } else if (requestCode == Constants.SOCIAL_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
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
                        )
                    )

                    startActivityFinishAll(this, HomeActivity::class.java, true, 1)
                }
            }

        }
    }

    private fun firebaseAuthWithGoogle() {
        // Uses only the Google ID token; the access-token argument is null.
        val credential = GoogleAuthProvider.getCredential(account_Token, null)
        // Passing the activity scopes the listener to it, so the callback runs on the main thread;
        // a failed task is only logged and the user sees nothing.
        auth.signInWithCredential(credential).addOnCompleteListener(this) { task ->
            if (task.isSuccessful) {
                Log.e("Google ", "signInWithCredential:success")
                firebaseUser = auth.currentUser!!
                if (firebaseUser != null) {
                    updateUI()
                }
            } else {
                Log.e("Google ", "signInWithCredential:failure", task.exception)
            }
        }
    }

    private fun updateUI() {
        // Logs phone and name only when present, logs uid and email always, then passes the user
        // on to the backend registration.
        if (firebaseUser != null) {

            if (!TextUtils.isEmpty(firebaseUser.phoneNumber))
                Log.e("Google ", "" + firebaseUser.phoneNumber)
            if (!TextUtils.isEmpty(firebaseUser.displayName))
                Log.e("Google ", "" + firebaseUser.displayName)

            Log.e("Google ", "" + firebaseUser.uid)
            Log.e("Google ", "" + firebaseUser.email)

            registerByGoogle(firebaseUser,account_id)


        }

    }

    /**
     * Serialises the backend `LoginModel` to JSON with Gson so `GoogleSignupActivity` can rebuild
     * it, and sends the Google and Firebase profile fields alongside it.
     */
    fun call_google_sign_up(loginmodel:LoginModel) {
        val loginModelstring = gson.toJson(loginmodel)
        val intent = Intent(this, GoogleSignupActivity::class.java)
        intent.putExtra("isSocial", true)
        intent.putExtra("id", account_id)
        intent.putExtra("UUID", firebaseUser.uid)
        intent.putExtra("name", firebaseUser.displayName)
        intent.putExtra("email", firebaseUser.email)
        intent.putExtra("access_token", account_Token)
        intent.putExtra("loginmodel", loginModelstring)

        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, Pair.create(findViewById<View>(R.id.btn_procees), findViewById<RelativeLayout>(R.id.btn_procees).transitionName))
        startActivity(intent,options.toBundle())

    }

    fun registerByGoogle(user: FirebaseUser,account_id:String) {
        var phone:String = ""

        // A null or empty Firebase phone number is sent as an empty string.
        if (TextUtils.isEmpty(user.phoneNumber))
            phone = ""
        else
            phone = user.phoneNumber.toString().trim()

        closeKeyboard()
        pBar(1)
        // The request runs on the IO scheduler and its result is handled on the main thread;
        // `pBar(1)` here is paired with `pBar(0)` in both the success and error callbacks.
        disposable = retroClient!!.registerbyGoogle(
            user.displayName.toString().trim(), Singleton.userCountry.toString(), phone,
            user.email.toString().trim(), account_id).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                pBar(0)
                Log.d("response", response.toString())
                // A false status only shows the server message and leaves the user on this screen.
                if (response.status) {
                    toast(response.message)
                    // The first returned entry is flagged as social before it is forwarded or
                    // saved.
                    val model = response.data.get(0)
                    model.isSocial = true
                    // A new user is not saved here but sent to `GoogleSignupActivity` to complete
                    // sign-up; an existing user is saved and every activity is replaced by the
                    // home screen.
                    if (response.is_new_user){
                        Singleton.isSignup = false
                        call_google_sign_up(model)
                    }else{
                        saveUser(model)
                        Singleton.isSignup = false
                        startActivityFinishAll(this, HomeActivity::class.java, true, 1)
                    }

                } else {
                    toast(response.message)
                }
            }, { error ->
                pBar(0)
                Log.e("error", error.toString())
                // Network or parsing failures go to the shared `mOnError` handler after being
                // logged.
                mOnError(error)
            })


    }



}
