/*
 * Models a response envelope holding a status flag, a message and a list of
 * GetOtherMemberShipDetailsData records parsed from the data key.
 */
package com.belsalio.app.models.home.network.getothermembershipdetails

import com.google.gson.annotations.SerializedName

/**
 * The add_data fields are typed Any, so Gson fills them with whatever JSON shape arrives, and data
 * starts as an empty list when built in Kotlin.
 */
data class GetOtherMemberShipDetailsModel(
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
    val data: ArrayList<GetOtherMemberShipDetailsData> = ArrayList(),
    @SerializedName("message")
    val message: String,
    @SerializedName("status")
    val status: Boolean
)
