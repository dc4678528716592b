// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which no registry here serves: only the members this app calls.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper

/** A node of the database, at [path] (no leading or trailing slash). */
class DatabaseReference internal constructor(private val path: String) {

    /**
     * Reports the node's value to [listener] on the main thread: onDataChange with the text of the
     * system property "firebase.database.<path>" when it is set, else onCancelled with an error.
     * The value is read once; it does not change while the app runs.
     */
    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        val property = PROPERTY_PREFIX + path
        Handler(Looper.getMainLooper()).post {
            val value = System.getProperty(property)
            if (value != null) {
                listener.onDataChange(DataSnapshot(value))
            } else {
                listener.onCancelled(DatabaseError("Database unavailable: no value for '$path' (system property $property is not set)"))
            }
        }
        return listener
    }

    private companion object {
        const val PROPERTY_PREFIX = "firebase.database."
    }
}
