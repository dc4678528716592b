// Stand-in for Firebase Performance Monitoring (com.google.firebase:firebase-perf), which no registry here serves: only the members this app calls.
package com.google.firebase.perf.network

/** No performance data is collected here: the connection is returned as it is. */
object FirebasePerfUrlConnection {
    @JvmStatic
    fun instrument(connection: Any): Any = connection
}
