/*
 * Holds a register response parsed with Gson: a status flag and message, plus a data payload and
 * five extra slots that are all typed Any.
 */
package com.belsalio.app.models.home.network.register

import com.google.gson.annotations.SerializedName

/**
 * Because data is Any, Gson fills it with whatever JSON shape arrives (maps, lists, strings,
 * numbers as Double), so callers must cast it.
 */
data class RegisterArmyModel(
    @SerializedName("add_data1") val addData1: Any,
    @SerializedName("add_data2") val addData2: Any,
    @SerializedName("add_data3") val addData3: Any,
    @SerializedName("add_data4") val addData4: Any,
    @SerializedName("add_data5") val addData5: Any,
    @SerializedName("data") var data:  Any,
    @SerializedName("message") val message: String,
    @SerializedName("status") val status: Boolean,
)
