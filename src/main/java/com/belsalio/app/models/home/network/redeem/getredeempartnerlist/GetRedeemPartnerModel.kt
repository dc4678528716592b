/*
 * Response envelope that Gson fills, holding a list of redeem partners with a status flag and
 * message.
 */
package com.belsalio.app.models.home.network.redeem.getredeempartnerlist

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * The add_data fields are typed Any, so each takes whatever JSON value arrives, such as a map,
 * number or string.
 */
data class GetRedeemPartnerModel(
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
    val data: ArrayList<GetRedeemPartnerList>,
    @SerializedName("message")
    val message: String,
    @SerializedName("status")
    val status: Boolean
)
