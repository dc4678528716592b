// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which no registry here serves: only the members this app calls.
package com.google.firebase.auth

/** The signed-in user. */
class FirebaseUser internal constructor(
    val uid: String,
    val email: String?,
    val displayName: String?,
    val phoneNumber: String?
)
