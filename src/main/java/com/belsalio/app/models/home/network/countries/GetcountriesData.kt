/*
 * Gson maps one country's JSON object onto these fields by the @SerializedName keys.
 */
package com.belsalio.app.models.home.network.countries

import com.google.gson.annotations.SerializedName

/**
 * Of these fields, only code is declared nullable.
 */
data class GetcountriesData(
    @SerializedName("arabic_name")
    val arabicName: String,
    @SerializedName("code")
    val code: String?,
    @SerializedName("flag")
    val flag: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("phonecode")
    val phonecode: Int
)
