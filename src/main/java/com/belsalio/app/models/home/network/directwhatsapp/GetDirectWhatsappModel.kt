/*
 * Wraps GetDirectWhatsappData entries in the same status, message and add_data1 to add_data5
 * envelope as the other response models.
 */
package com.belsalio.app.models.home.network.directwhatsapp

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Non-null Kotlin types do not stop Gson from leaving a field null when its key is absent from the
 * JSON.
 */
data class GetDirectWhatsappModel(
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
    val `data`: ArrayList<GetDirectWhatsappData>,
    @SerializedName("message")
    val message: String,
    @SerializedName("status")
    val status: Boolean
)
