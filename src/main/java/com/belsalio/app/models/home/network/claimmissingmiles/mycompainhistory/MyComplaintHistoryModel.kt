/*
 * Gson fills this response model from JSON by the @SerializedName keys, with complaint entries
 * listed under data.
 */
package com.belsalio.app.models.home.network.claimmissingmiles.mycompainhistory

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * Typed Any, each add_data field keeps whatever JSON value arrives there, such as a map, list,
 * string or number.
 */
data class MyComplaintHistoryModel(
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
    val data: ArrayList<MyComplaintHistoryData>,
    @SerializedName("message")
    val message: String,
    @SerializedName("status")
    val status: Boolean
)
