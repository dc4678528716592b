/*
 * Switches this context's resources to a locale built from the given language code, by copying the
 * current configuration and updating the resources in place.
 */
package com.belsalio.app.extensions

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

fun Context.updateLang(language: String) {
    val res = resources
    val conf = res.configuration
    val newConf = Configuration(conf)
    val locale = Locale(language)
    newConf.setLocale(locale)
    val dm = res.displayMetrics
    createConfigurationContext(newConf)
    res.updateConfiguration(newConf, dm)
}
