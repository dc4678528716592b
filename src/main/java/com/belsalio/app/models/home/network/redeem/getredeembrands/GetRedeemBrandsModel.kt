/*
 * Response envelope that Gson fills for the redeem brands list.
 */
package com.belsalio.app.models.home.network.redeem.getredeembrands

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * The status flag and message come back alongside the data list of brand entries.
 */
data class GetRedeemBrandsModel(
    @SerializedName("data")
    val data: ArrayList<GetRedeemBrandsData>,
    @SerializedName("message")
    val message: String,
    @SerializedName("status")
    val status: Boolean
)
