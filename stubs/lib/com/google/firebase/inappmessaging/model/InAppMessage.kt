// Stand-in for Firebase In-App Messaging (com.google.firebase:firebase-inappmessaging), which no registry here serves: only the members this app calls.
package com.google.firebase.inappmessaging.model

/** A message of a campaign, with its custom key/value data. */
class InAppMessage(val campaignMetadata: CampaignMetadata?, val data: Map<String, String>?)
