/*
 * Holds the other-membership reply as Gson parses it: membership records in data, with a status
 * flag and a message.
 */
package com.belsalio.app.models.home.network.getothermembership

import com.google.gson.annotations.SerializedName

/**
 * The same envelope as the other replies; only the element type of data differs, and Gson builds
 * that list from the JSON array.
 */
data class GetOtherMembershipModel(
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
    val data: List<GetOtherMembershipdata>,
    @SerializedName("message")
    val message: String,
    @SerializedName("status")
    val status: Boolean
)
