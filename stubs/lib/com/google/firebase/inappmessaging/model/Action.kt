// Stand-in for Firebase In-App Messaging (com.google.firebase:firebase-inappmessaging), which no registry here serves: only the members this app calls.
package com.google.firebase.inappmessaging.model

/** A button or image action of a message. */
class Action(val actionUrl: String?)
