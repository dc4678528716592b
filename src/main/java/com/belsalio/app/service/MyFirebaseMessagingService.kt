package com.belsalio.app.service

import com.belsalio.app.models.eventbus.NotificationToken
import com.google.firebase.messaging.FirebaseMessagingService
import org.greenrobot.eventbus.EventBus

/**
 * Receives new Firebase Messaging tokens and posts them sticky, so HomeActivity sends the latest one
 * to the server when it runs.
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        EventBus.getDefault().postSticky(NotificationToken(token))
    }
}
