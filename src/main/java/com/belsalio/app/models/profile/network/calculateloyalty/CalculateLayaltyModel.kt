/*
 * Holds the Gson mapping of the loyalty calculation response, with its linked membership entries
 * under data next to a status flag, a message and five add_data values typed Any.
 */
package com.belsalio.app.models.profile.network.calculateloyalty

import com.google.gson.annotations.SerializedName

data class CalculateLayaltyModel(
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
    val data: List<CalculateLayaltyData>,
    @SerializedName("message")
    val message: String,
    @SerializedName("status")
    val status: Boolean
)
