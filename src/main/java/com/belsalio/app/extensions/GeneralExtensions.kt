/*
 * Small null and boolean helpers plus connectivity and screen-size queries on a Context, all
 * reading system services.
 */
package com.belsalio.app.extensions

import android.content.Context
import android.net.ConnectivityManager
import android.util.DisplayMetrics
import android.view.WindowManager

/**
 * Runs action only for a non-null receiver and returns the receiver unchanged, so calls can be
 * chained.
 */
fun <T : Any> T?.nonNull(action: (T) -> Unit): T? {
    this?.let(action)
    return this
}

/**
 * Null counts as neither true nor false, so both isTrue and isFalse skip the block and return
 * null.
 */
fun <R> Boolean?.isTrue(block: () -> R): R? =
    if (this == true) block() else null

fun <R> Boolean?.isFalse(block: () -> R): R? =
    if (this == false) block() else null

fun Context.isInternetAvailable(): Boolean {
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val networkInfo = cm.activeNetworkInfo
    return networkInfo != null && (networkInfo.isConnectedOrConnecting)
}

val Context.getScreenWidth: Int
    get() = getScreenWidthHeight[0]

val Context.getScreenHeight: Int
    get() = getScreenWidthHeight[1]

/**
 * Gives a percent of the real screen height, truncated. For example, 50 on a 1,920-pixel display
 * gives 960, and 33 gives 633 (633.6 cut down).
 */
fun Context.getScreenHeight(percent: Int): Int =
    ((percent / 100.0) * getScreenWidthHeight[1]).toInt()

val Context.getScreenWidthHeight: IntArray
    get() = DisplayMetrics().also {
        (getSystemService(Context.WINDOW_SERVICE) as WindowManager)
            .defaultDisplay
            .getRealMetrics(it)
    }.run { intArrayOf(widthPixels, heightPixels) }
