// Stand-in for Firebase In-App Messaging (com.google.firebase:firebase-inappmessaging), which no registry here serves: only the members this app calls.
// No campaigns can be fetched here, so no message is ever shown: the stand-in keeps the suppressed flag and
// records the events the app triggers.
package com.google.firebase.inappmessaging

class FirebaseInAppMessaging private constructor() {
    @Volatile
    private var messagesSuppressed = false
    private val events = ArrayList<String>()

    fun setMessagesSuppressed(suppressed: Boolean) {
        messagesSuppressed = suppressed
    }

    fun triggerEvent(eventName: String) {
        synchronized(events) { events.add(eventName) }
    }

    companion object {
        private val shared by lazy { FirebaseInAppMessaging() }

        @JvmStatic
        fun getInstance(): FirebaseInAppMessaging = shared
    }
}
