/*
 * Wraps the list of category entries with the reply's message and status flag, read by Gson from
 * one JSON response.
 */
package com.belsalio.app.models.home.network.getall

import com.google.gson.annotations.SerializedName

data class GetAllCatModel(
    @SerializedName("add_data1")
    var addData1: String = "",
    @SerializedName("data")
    val data: ArrayList<GetAllCatData>,
    @SerializedName("message")
    val message: String,
    @SerializedName("status")
    val status: Boolean
)
