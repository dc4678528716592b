/*
 * Sets the API base address from the theme code, builds the client and starts three independent
 * background requests (countries, partners and referrals, communication details), each storing its
 * result in lists on Singleton. BASE_URL must be set before the client is built, and the client
 * before any request, since every request dereferences retroClient with !!. A user with an access
 * token is sent to HomeActivity once communication details arrive. Otherwise the language picker
 * stays visible: English or Arabic sets the locale and opens SelectionActivity with a shared logo
 * transition.
 */
package com.belsalio.app.ui.splash

import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.core.app.ActivityOptionsCompat

import com.belsalio.app.R
import com.belsalio.app.base.BaseActivity
import com.belsalio.app.constants.Constants
import com.belsalio.app.extensions.gone
import com.belsalio.app.singleton.Singleton
import com.belsalio.app.ui.home.HomeActivity
import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_splash.*

import java.util.concurrent.TimeUnit

class SplashActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // The comparison ignores case, so "army" or "Army" also selects the first address; any
        // other code selects the second.
        if (getThemeCode().equals("ARMY", ignoreCase = true)) {
            Constants.BASE_URL = "https://army-apiextml.miles800.com/"
        } else {
            Constants.BASE_URL = "https://apiextmt.miles800.com/"
        }
        Log.e("Constants.BASE_URL ", " " + Constants.BASE_URL)
        retroClient = createRetroClient()
        // The requests run at the same time on the io scheduler and none waits for another, so the
        // home screen can open before the countries or partners lists are filled.
        getCountries()
        getPartnerAndRefferal()
        initViews()
        listeners()
    }

    /**
     * Only the logged-in path in initViews navigates; the default of true is what makes it do so.
     */
    private fun getCommunicationDetails(openMain: Boolean = true) {
        disposable = retroClient!!.getCommunicationDetails()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Singleton.saveArrayList(this@SplashActivity, it.data)
                    // Clearing before addAll makes the list hold only the latest response rather
                    // than appending a second copy.
                    Singleton.userCommunicationDetailsData.clear()
                    Singleton.userCommunicationDetailsData.addAll(it.data)
                    if (openMain)
                        // This runs only after the details are saved and loaded into Singleton.
                        startActivityFinishAll(this@SplashActivity, HomeActivity::class.java, true, 1)
                }, {
                    Log.e("error", it.toString())
                    // On failure the Singleton lists are left as they were.
                    mOnError(it)
                })
    }
    private fun getPartnerAndRefferal() {
        disposable = retroClient!!.getPartnerAndRefferal()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Unlike countries and communication details, this list is only held in memory
                    // and not saved.
                    Singleton.partnersAndReferals.clear()
                    Singleton.partnersAndReferals.addAll(it.data)
                }, {
                    Log.e("error", it.toString())
                    mOnError(it)
                })
    }
    private fun getCountries() {
        disposable = retroClient!!.getCountries()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Singleton.saveCountriesList(this@SplashActivity, it.data)
                    Singleton.countriesList.clear()
                    Singleton.countriesList.addAll(it.data)
                }, {
                    Log.e("error", it.toString())
                    mOnError(it)
                })
    }
    private fun initViews() {
        // A logged-in user skips the language choice and goes straight to the home screen
        if (user.accessToken != null) {
            cont_selectlanguage.gone()
            getCommunicationDetails()
        } else {
            // The details are still fetched and stored, but the user stays here to pick a
            // language.
            getCommunicationDetails(false)
        }

    }

    private fun listeners() {
        // throttleFirst passes the first tap and drops any further taps within 2 seconds, so
        // SelectionActivity is not started twice.
        RxView.clicks(cont_english).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            setLocale(this@SplashActivity, "en")
            setLocalePref("en")
            val i = Intent(this@SplashActivity, SelectionActivity::class.java)
            // The transition name "iv_logo" must match the name the logo has in
            // SelectionActivity's layout for the shared-element animation to run.
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(this@SplashActivity,
                    iv_logo, "iv_logo")
            startActivity(i, options.toBundle())
        }
        RxView.clicks(cont_arabic).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            setLocale(this@SplashActivity, "ar")
            setLocalePref("ar")
            val i = Intent(this@SplashActivity, SelectionActivity::class.java)
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(this@SplashActivity,
                    iv_logo, "iv_logo")
            startActivity(i, options.toBundle())
        }
    }
}
