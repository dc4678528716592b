/*
 * Holds a dining response in the same shape as the currency one: status, message, a GetDinningData
 * list and five untyped extra fields.
 */
package com.belsalio.app.models.home.network.dinning.getdinning

import com.google.gson.annotations.SerializedName

/**
 * No field has a default, so there is no no-argument constructor and Gson builds the object
 * without Kotlin's constructor; any absent key stays null.
 */
data class GetDinningModel(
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
    val data: List<GetDinningData>,
    @SerializedName("message")
    val message: String,
    @SerializedName("status")
    val status: Boolean
)
