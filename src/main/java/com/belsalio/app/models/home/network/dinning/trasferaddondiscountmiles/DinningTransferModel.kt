/*
 * Describes a dining transfer response with the same status, message and add_data envelope,
 * carrying DinningTransferData entries.
 */
package com.belsalio.app.models.home.network.dinning.trasferaddondiscountmiles

import com.google.gson.annotations.SerializedName

/**
 * Unlike the partner-offer model, data is declared as a read-only Kotlin List, so callers cannot
 * add or remove entries through this type.
 */
data class DinningTransferModel(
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
    val `data`: List<DinningTransferData>,
    @SerializedName("message")
    val message: String,
    @SerializedName("status")
    val status: Boolean
)
