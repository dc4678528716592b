/*
 * Holds a register response parsed with Gson: a status flag, a message, five untyped extra slots,
 * a list of LoginModel records and a new-user flag.
 */
package com.belsalio.app.models.home.network.register

import com.belsalio.app.models.home.network.login.LoginModel
import com.google.gson.annotations.SerializedName

/**
 * is_new_user keeps its JSON spelling as the Kotlin name; data and is_new_user are var, so callers
 * can replace them after parsing.
 */
data class RegisterGoogleModel(
    @SerializedName("add_data1") val addData1: Any,
    @SerializedName("add_data2") val addData2: Any,
    @SerializedName("add_data3") val addData3: Any,
    @SerializedName("add_data4") val addData4: Any,
    @SerializedName("add_data5") val addData5: Any,
    @SerializedName("data") var data: ArrayList<LoginModel>,
    @SerializedName("message") val message: String,
    @SerializedName("status") val status: Boolean,
    @SerializedName("is_new_user") var is_new_user: Boolean,
)
