/*
 * Sets whether Firebase In-App Messaging may display messages, and, when given a non-empty event
 * name, logs that event to Firebase Analytics and triggers in-app campaigns listening for it.
 */
package com.belsalio.app.inapmessage

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.inappmessaging.FirebaseInAppMessaging

class InAppMessages {

    companion object {
        fun inAppMessagingInitialization(context: Context?, setSuppressed: Boolean, eventName: String) {
            // The suppression flag is applied on every call, even when no event follows, so
            // passing true hides messages until a later call passes false.
            FirebaseInAppMessaging.getInstance().setMessagesSuppressed(setSuppressed)
            // initiate in app messaging campaign
            if (eventName != "") {
                val logBundle = Bundle()
                // A null context throws here, but only when the event name is non-empty.
                FirebaseAnalytics.getInstance(context!!)
                    .logEvent(eventName, logBundle)
                FirebaseInAppMessaging.getInstance().triggerEvent(eventName)
            }
        }
    }
}
