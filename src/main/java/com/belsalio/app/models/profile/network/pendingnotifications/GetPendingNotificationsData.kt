/*
 * Carries one pending notification parsed by Gson, each property read from the JSON key in its
 * SerializedName annotation.
 */
package com.belsalio.app.models.profile.network.pendingnotifications

import com.google.gson.annotations.SerializedName

/**
 * Keys match exactly as written, including NotificatonStatus; that flag is the only var, so it can
 * change after parsing.
 */
data class GetPendingNotificationsData(
    @SerializedName("NotificationDate")
    val notificationDate:String,
    @SerializedName("NotificationDescription")
    val notificationDescription:String,
    @SerializedName("NotificationDescriptionHTML")
    val notificationDescriptionHTML:String,
    @SerializedName("NotificationID")
    val notificationID:Int,
    @SerializedName("Notification_Image_URL")
    val notificationImageURL:String,
    @SerializedName("NotificationSubject")
    val notificationSubject:String,
    @SerializedName("NotificationType")
    val notificationType:String,
    @SerializedName("NotificatonStatus")
    var notificatonStatus:Boolean
)
