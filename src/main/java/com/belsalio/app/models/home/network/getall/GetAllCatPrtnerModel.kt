/*
 * Wraps the list of partner entries with the reply's message and status flag, in the same shape as
 * the category response.
 */
package com.belsalio.app.models.home.network.getall

import com.google.gson.annotations.SerializedName

data class GetAllCatPrtnerModel(
    @SerializedName("add_data1")
    var addData1: String = "",
    @SerializedName("data")
    val data: ArrayList<GetAllCatPartnerData>,
    @SerializedName("message")
    val message: String,
    @SerializedName("status")
    val status: Boolean
)
