/*
 * Gson parses one JSON response into a status, message and add_data envelope carrying a list of
 * saving entries.
 */
package com.belsalio.app.models.home.network.savingdetails

import com.google.gson.annotations.SerializedName

/**
 * add_data1 must be numeric for Gson to read it as a Double, and data must be a JSON array.
 */
data class SavingDetailsModel(
    @SerializedName("add_data1")
    val addData1: Double,
    @SerializedName("add_data2")
    val addData2: Any,
    @SerializedName("add_data3")
    val addData3: Any,
    @SerializedName("add_data4")
    val addData4: Any,
    @SerializedName("add_data5")
    val addData5: Any,
    @SerializedName("data")
    val `data`: ArrayList<SavingDetailsData>,
    @SerializedName("message")
    val message: String,
    @SerializedName("status")
    val status: Boolean
)
