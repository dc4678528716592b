// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which no registry here serves: only the members this app calls.
// No sign-in service can be reached here: a Google credential is signed in locally, the user being made from
// what the credential carries (the ID token's claims when it is a JWT). The token's signature and expiry are
// not checked, and the signed-in user is kept for the life of the process only.
package com.google.firebase.auth

import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONException
import org.json.JSONObject
import java.security.MessageDigest

class FirebaseAuth private constructor() {

    /** The signed-in user, or null before any sign-in. */
    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    /**
     * Signs the credential in and returns an already completed task: successful with the new user,
     * or failed when the credential carries no token.
     */
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val google = credential as? GoogleAuthCredential
            ?: return Tasks.forException(IllegalArgumentException("Unsupported credential: ${credential.javaClass.name}"))
        val token = google.idToken?.takeIf { it.isNotBlank() } ?: google.accessToken?.takeIf { it.isNotBlank() }
            ?: return Tasks.forException(IllegalArgumentException("The Google credential has neither an ID token nor an access token"))

        val claims = if (token == google.idToken) jwtClaims(token) else null
        val subject = claims?.optString("sub")?.takeIf { it.isNotEmpty() } ?: token
        val signedIn = FirebaseUser(
            uid = uidFor(subject),
            email = claims?.optString("email")?.takeIf { it.isNotEmpty() },
            displayName = claims?.optString("name")?.takeIf { it.isNotEmpty() },
            phoneNumber = claims?.optString("phone_number")?.takeIf { it.isNotEmpty() }
        )
        currentUser = signedIn
        return Tasks.forResult(object : AuthResult {
            override val user: FirebaseUser? = signedIn
        })
    }

    /** The payload of a JWT (header.payload.signature), or null when the token is not one. */
    private fun jwtClaims(token: String): JSONObject? {
        val parts = token.split('.')
        if (parts.size != 3) return null
        return try {
            JSONObject(String(Base64.decode(parts[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP), Charsets.UTF_8))
        } catch (e: IllegalArgumentException) {
            null
        } catch (e: JSONException) {
            null
        }
    }

    /** A stable 28-character id for the Google account (or token) that signed in. */
    private fun uidFor(subject: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest("${GoogleAuthProvider.PROVIDER_ID}:$subject".toByteArray())
        return digest.joinToString("") { "%02x".format(it) }.substring(0, 28)
    }

    companion object {
        private val shared by lazy { FirebaseAuth() }

        @JvmStatic
        fun getInstance(): FirebaseAuth = shared
    }
}
