/*
 * Wraps a gift-discount calculation reply from the server. It holds a status flag and a message
 * beside a list of CalculateGiftDiscountData rows, and Gson fills it through the SerializedName
 * keys.
 */
package com.belsalio.app.models.home.network.redeem.calculategiftdiscount

import com.google.gson.annotations.SerializedName

/**
 * The add_data fields are typed Any, so their runtime type follows whatever JSON value the reply
 * carries.
 */
data class CalculateGiftDiscountModel(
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
    val data: ArrayList<CalculateGiftDiscountData>,
    @SerializedName("message")
    val message: String,
    @SerializedName("status")
    val status: Boolean
)
