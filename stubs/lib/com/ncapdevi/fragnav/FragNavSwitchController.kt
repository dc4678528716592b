// Stand-in for FragNav (com.ncapdevi:frag-nav), which no registry here serves: only the members this app calls.
package com.ncapdevi.fragnav

/**
 * Told by a tab history strategy when going back has returned to an earlier tab, so the app can
 * follow (e.g. move its bottom bar). The controller has already shown that tab when this is called.
 */
interface FragNavSwitchController {
    fun switchTab(index: Int, transactionOptions: FragNavTransactionOptions?)
}
