// Stand-in for FragNav (com.ncapdevi:frag-nav), which no registry here serves: only the members this app calls.
package com.ncapdevi.fragnav.tabhistory

import com.ncapdevi.fragnav.FragNavTransactionOptions

/** Decides what going back does once the current tab is at its root fragment. */
abstract class NavigationStrategy internal constructor() {
    /** The controller has just shown tab [index]. */
    internal abstract fun onTabShown(index: Int)

    /** Back at the root of the current tab: the tab to return to (dropping the current one from history), or null. */
    internal abstract fun popTab(): Int?

    /** The controller has returned to [index] because of [popTab]. */
    internal abstract fun onReturnedToTab(index: Int, transactionOptions: FragNavTransactionOptions?)
}

/** Back never leaves the current tab (the controller's default). */
class CurrentTabStrategy : NavigationStrategy() {
    override fun onTabShown(index: Int) {}
    override fun popTab(): Int? = null
    override fun onReturnedToTab(index: Int, transactionOptions: FragNavTransactionOptions?) {}
}
