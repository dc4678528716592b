/*
 * Holds the Gson mapping of a supplier-list response: the supplier entries under data, a message
 * and a status flag.
 */
package com.belsalio.app.models.home.network.suppliers

import com.google.gson.annotations.SerializedName

/**
 * The five add_data fields are typed Any, so Gson fills each with whatever generic value the JSON
 * holds there.
 */
data class GetSuppliersModel(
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
    val data: List<GetSuppliersData>,
    @SerializedName("message")
    val message: String,
    @SerializedName("status")
    val status: Boolean
)
