/*
 * Activity helpers for full-screen mode, window size, toasts, hiding the keyboard and getting the
 * connectivity service, each working through the activity's window or system services.
 */
package com.belsalio.app.extensions

import android.content.Context
import android.net.ConnectivityManager
import android.util.DisplayMetrics
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.belsalio.app.base.BaseActivity

fun AppCompatActivity.enableFullScreenMode(hasFocus: Boolean) {
    if (hasFocus) {
        window.decorView.apply {
            // The assignment replaces all other visibility flags with fullscreen alone. When focus
            // is lost, nothing is changed.
            systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        }
    }
}

val AppCompatActivity.getWindowWidth: Int
    get() {
        val metrics = DisplayMetrics()
        // getMetrics gives the app's display area, which can be smaller than the real size read by
        // getScreenWidthHeight.
        windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.widthPixels
    }

val AppCompatActivity.getWindowHeight: Int
    get() {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.heightPixels
    }

fun AppCompatActivity.showToast(message: String, length: Int = Toast.LENGTH_SHORT) =
    Toast.makeText(this, message, length).show()

fun BaseActivity.hideKeyboard() =
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).apply {
        // With no focused view, the token is null. The expression returns the InputMethodManager,
        // not whether hiding worked.
        this.hideSoftInputFromWindow(this@hideKeyboard.currentFocus?.windowToken, 0)
    }

fun BaseActivity.connectivityManager() =
    (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
