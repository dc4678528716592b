/*
 * Handles taps on in-app message actions by writing the action URL, campaign id and name, and the
 * message's custom data to the error log, and does nothing else with the click.
 */
package com.belsalio.app.inapmessage

import android.util.Log

import com.google.firebase.inappmessaging.FirebaseInAppMessagingClickListener
import com.google.firebase.inappmessaging.model.Action
import com.google.firebase.inappmessaging.model.InAppMessage

internal class MyClickListener : FirebaseInAppMessagingClickListener {
    override fun messageClicked(inAppMessage: InAppMessage, action: Action) {
        val actionUrl = action.actionUrl
        // Metadata is read with safe calls, so a message without metadata logs "null" for id and
        // name rather than failing.
        val campaignMetadata = inAppMessage.campaignMetadata
        val data = inAppMessage.data
        Log.e("FirebaseInAppMessaging MyClickListener ",
            "url: $actionUrl" + " , metadata: "
                    + campaignMetadata?.campaignId + " - "
                    + campaignMetadata?.campaignName + " - $data"
        )
    }
}
