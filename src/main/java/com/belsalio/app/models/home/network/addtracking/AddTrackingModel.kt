/*
 * Models the JSON response around tracking records: a status flag, a message and the records under
 * the data key.
 */
package com.belsalio.app.models.home.network.addtracking

import com.google.gson.annotations.SerializedName

/**
 * Gson turns each element of the data array into one AddTrackingData, and the add_data fields are
 * typed Any, so they keep whatever JSON value is sent.
 */
data class AddTrackingModel(
    @SerializedName("add_data1")
    val addData1: Any,
    @SerializedName("add_data2")
    val addData2: Any,
    @SerializedName("add_data3")
    val addData3: Any,
    @SerializedName("add_data4")
    val addData4: Any,
    @SerializedName("add_data5")
    val addData5: Any,
    @SerializedName("data")
    val data: List<AddTrackingData>,
    @SerializedName("message")
    val message: String,
    @SerializedName("status")
    val status: Boolean
)
