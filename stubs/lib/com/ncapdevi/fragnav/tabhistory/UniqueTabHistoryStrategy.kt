// Stand-in for FragNav (com.ncapdevi:frag-nav), which no registry here serves: only the members this app calls.
package com.ncapdevi.fragnav.tabhistory

import com.ncapdevi.fragnav.FragNavSwitchController
import com.ncapdevi.fragnav.FragNavTransactionOptions

/**
 * Keeps the order in which tabs were visited, each tab once (a revisited tab moves to the end).
 * Back at the root of a tab returns to the tab visited before it, and [fragNavSwitchController]
 * is told about that return.
 */
class UniqueTabHistoryStrategy(private val fragNavSwitchController: FragNavSwitchController) : NavigationStrategy() {
    private val history = ArrayList<Int>()

    override fun onTabShown(index: Int) {
        history.remove(index)
        history.add(index)
    }

    override fun popTab(): Int? {
        if (history.size < 2) return null
        history.removeAt(history.lastIndex)
        return history.last()
    }

    override fun onReturnedToTab(index: Int, transactionOptions: FragNavTransactionOptions?) {
        fragNavSwitchController.switchTab(index, transactionOptions)
    }
}
