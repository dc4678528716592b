// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which no registry here serves: only the members this app calls.
package com.google.firebase.database

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)

    fun onCancelled(error: DatabaseError)
}
