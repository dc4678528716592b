// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which no registry here serves: only the members this app calls.
package com.google.firebase.auth

/** The outcome of a successful sign-in. */
interface AuthResult {
    val user: FirebaseUser?
}
