/*
 * Sets up app-wide state for the process: it routes the base context through the locale helper,
 * forces light mode, starts Firebase and publishes itself as a static instance. The system calls
 * attachBaseContext before onCreate, so the locale wrap and MultiDex are both in place before any
 * of that setup runs. Configuration changes and getApplicationContext also go back through the
 * locale helper, so callers receive a locale-adjusted context.
 */
package com.belsalio.app

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.StrictMode
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex
import com.google.firebase.FirebaseApp
import com.zeugmasolutions.localehelper.LocaleHelper
import com.zeugmasolutions.localehelper.LocaleHelperApplicationDelegate

class MyApplication : Application() {

    private val localeAppDelegate = LocaleHelperApplicationDelegate()

    override fun onCreate() {
        super.onCreate()
        // Disable night mode
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        FirebaseApp.initializeApp(this)
        // mInstance stays null until this line runs, so getInstance returns null for any caller
        // that runs before onCreate.
        mInstance = this
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
    }
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(localeAppDelegate.attachBaseContext(base))
        MultiDex.install(this);
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        localeAppDelegate.onConfigurationChanged(this)
    }

    override fun getApplicationContext(): Context {
        return LocaleHelper.onAttach(super.getApplicationContext())
    }

    companion object {
        @JvmStatic
        var mInstance:MyApplication?=null

        @JvmStatic
        @Synchronized
        fun getInstance(): MyApplication? {
            return mInstance
        }
    }
}
