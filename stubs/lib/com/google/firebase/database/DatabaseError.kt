// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which no registry here serves: only the members this app calls.
package com.google.firebase.database

/** Why a read failed. */
class DatabaseError internal constructor(val message: String)
