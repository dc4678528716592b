// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which no registry here serves: only the members this app calls.
package com.google.firebase.auth

/** What a sign-in provider hands over to [FirebaseAuth.signInWithCredential]. */
abstract class AuthCredential internal constructor()

/** A Google sign-in: the Google ID token and/or access token. */
internal class GoogleAuthCredential(val idToken: String?, val accessToken: String?) : AuthCredential()
