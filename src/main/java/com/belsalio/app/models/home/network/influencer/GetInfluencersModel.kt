/*
 * Wraps a list response: Gson fills data with one GetInfluencerData per array element, beside
 * status and message.
 */
package com.belsalio.app.models.home.network.influencer

import com.google.gson.annotations.SerializedName

/**
 * Only add_data1 is typed String; the other add_data keys stay untyped.
 */
data class GetInfluencersModel (
        @SerializedName("add_data1") val addData1: String,
        @SerializedName("add_data2") val addData2: Any,
        @SerializedName("add_data3") val addData3: Any,
        @SerializedName("add_data4") val addData4: Any,
        @SerializedName("add_data5") val addData5: Any,
        @SerializedName("data") val data: ArrayList<GetInfluencerData>,
        @SerializedName("message") val message: String,
        @SerializedName("status") val status: Boolean
)
