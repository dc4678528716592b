/*
 * Describes one currency entry read from JSON by Gson; each field falls back to an empty string.
 */
package com.belsalio.app.models.home.network.currencies

import com.google.gson.annotations.SerializedName

data class GetCurrenciesData(

    @SerializedName("currencyCode")
    val currencyCode: String = "",

    @SerializedName("currency_name")
    val currencyName: String = "",

    @SerializedName("flag")
    val flag: String = ""
)
