/*
 * Wraps a slides response: Gson decodes the data array into GetSlidesData items next to the
 * message and status flag.
 */
package com.belsalio.app.models.home.network.getslides

import com.google.gson.annotations.SerializedName

/**
 * Being typed Any, the add_data fields take whatever JSON shape arrives, such as maps, lists or
 * doubles.
 */
data class GetSlidesModel(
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
    val data: java.util.ArrayList<GetSlidesData>,
    @SerializedName("message")
    val message: String,
    @SerializedName("status")
    val status: Boolean
)
