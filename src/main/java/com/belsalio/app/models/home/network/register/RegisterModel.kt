/*
 * Holds a register response parsed with Gson: a status flag, a message, five untyped extra slots
 * and data as a list of strings.
 */
package com.belsalio.app.models.home.network.register

import com.google.gson.annotations.SerializedName

/**
 * Unlike the Any-typed payloads, data here must be a JSON array of strings, or Gson fails to parse
 * the response.
 */
data class RegisterModel(
    @SerializedName("add_data1") val addData1: Any,
    @SerializedName("add_data2") val addData2: Any,
    @SerializedName("add_data3") val addData3: Any,
    @SerializedName("add_data4") val addData4: Any,
    @SerializedName("add_data5") val addData5: Any,
    @SerializedName("data") var data: ArrayList<String>,
    @SerializedName("message") val message: String,
    @SerializedName("status") val status: Boolean,
)
