package com.belsalio.app.models.eventbus

/**
 * Posted sticky on EventBus when Firebase Messaging hands the app a new token.
 */
data class NotificationToken(val token: String)
