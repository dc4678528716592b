/*
 * Wraps the complaint-type response: a status flag, a message and the list of complaint types,
 * bound to JSON keys through @SerializedName.
 */
package com.belsalio.app.models.home.network.claimmissingmiles.complaintype

import com.google.gson.annotations.SerializedName

/**
 * Each add_data field is typed Any, so Gson fills it with whatever JSON shape arrives, such as a
 * map, list, string or double.
 */
data class GetComplainTypeModel(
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
    val `data`: List<GetComplainTypeData>,
    @SerializedName("message")
    val message: String,
    @SerializedName("status")
    val status: Boolean
)
