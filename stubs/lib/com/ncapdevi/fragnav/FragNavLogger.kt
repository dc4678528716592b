// Stand-in for FragNav (com.ncapdevi:frag-nav), which no registry here serves: only the members this app calls.
package com.ncapdevi.fragnav

/** Receives the errors the controller recovers from (a transaction it could not run at once). */
interface FragNavLogger {
    fun error(message: String, throwable: Throwable)
}
