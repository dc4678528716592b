/*
 * Has the same shape as GetPartnerByLocationModel, but its list holds
 * GetPendingAndApprovedMilesData items.
 */
package com.belsalio.app.models.home.network.getpendingandapprovedmiles

import com.google.gson.annotations.SerializedName

/**
 * Gson matches each snake_case JSON key through SerializedName, so a property can be renamed
 * without changing which key fills it.
 */
data class GetPendingAndApprovedMiles(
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
    val data: List<GetPendingAndApprovedMilesData>,
    @SerializedName("message")
    val message: String,
    @SerializedName("status")
    val status: Boolean
)
