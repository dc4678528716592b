/*
 * One element of GetDirectWhatsappModel's data list: two strings Gson reads from the WhatsupDirect
 * and WhatsupNumber keys.
 */
package com.belsalio.app.models.home.network.directwhatsapp

import com.google.gson.annotations.SerializedName

data class GetDirectWhatsappData(
    @SerializedName("WhatsupDirect")
    val whatsupDirect: String,
    @SerializedName("WhatsupNumber")
    val whatsupNumber: String
)
