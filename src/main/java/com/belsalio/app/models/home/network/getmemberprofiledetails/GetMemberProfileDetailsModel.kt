/*
 * Holds the member profile reply as Gson parses it: profile records in data, with a status flag
 * and a message.
 */
package com.belsalio.app.models.home.network.getmemberprofiledetails

import com.google.gson.annotations.SerializedName

/**
 * The Any-typed add_data fields take whatever JSON value arrives, so callers must check the
 * runtime type before using one.
 */
data class GetMemberProfileDetailsModel(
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
    val data: List<GetMemberProfileDetailsData>,
    @SerializedName("message")
    val message: String,
    @SerializedName("status")
    val status: Boolean
)
