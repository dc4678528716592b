/*
 * Wraps the pending-notifications response, where Gson turns each element of the data array into a
 * GetPendingNotificationsData.
 */
package com.belsalio.app.models.profile.network.pendingnotifications

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class GetPendingNotificationsModel(
    @SerializedName("data")
    val data:ArrayList<GetPendingNotificationsData>,
    @SerializedName("message")
    val message:String,
    @SerializedName("status")
    val status:Boolean
)
