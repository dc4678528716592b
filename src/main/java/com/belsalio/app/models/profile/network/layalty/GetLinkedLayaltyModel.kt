/*
 * Wraps the linked loyalty response: a status flag and message sit beside the "data" list of
 * GetLinkedLayaltyData entries.
 */
package com.belsalio.app.models.profile.network.layalty

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * The add_data fields are typed Any, so Gson fills each with a map, list, string, number or
 * boolean and callers must check its type.
 */
data class GetLinkedLayaltyModel(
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
    val data: ArrayList<GetLinkedLayaltyData>,
    @SerializedName("message")
    val message: String,
    @SerializedName("status")
    val status: Boolean
)
