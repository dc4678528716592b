// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which no registry here serves: only the members this app calls.
package com.google.firebase.database

/** A node's value as read. */
class DataSnapshot internal constructor(val value: Any?)
