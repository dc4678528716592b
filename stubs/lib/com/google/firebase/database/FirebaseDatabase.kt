// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which no registry here serves: only the members this app calls.
package com.google.firebase.database

/**
 * The realtime database cannot be reached here. A node's value is read from the system property
 * "firebase.database.<path>" (a setting the run gives), e.g. firebase.database.version.
 */
class FirebaseDatabase private constructor() {

    fun getReference(path: String): DatabaseReference = DatabaseReference(path.trim('/'))

    companion object {
        private val shared by lazy { FirebaseDatabase() }

        @JvmStatic
        fun getInstance(): FirebaseDatabase = shared
    }
}
