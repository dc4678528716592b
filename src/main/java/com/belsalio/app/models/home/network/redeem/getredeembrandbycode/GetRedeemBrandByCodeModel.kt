/*
 * Gson maps a JSON response onto this class, pairing each JSON key with a property through
 * @SerializedName so the Kotlin property names can differ from the keys.
 */
package com.belsalio.app.models.home.network.redeem.getredeembrandbycode

import com.google.gson.annotations.SerializedName

/**
 * The add_data fields are typed Any, so Gson fills each with whatever JSON shape arrives, such as
 * a map, list, string or double, and callers must cast it.
 */
data class GetRedeemBrandByCodeModel(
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
    val `data`: ArrayList<GetRedeemBrandByCodeData>,
    @SerializedName("message")
    val message: String,
    @SerializedName("status")
    val status: Boolean
)
