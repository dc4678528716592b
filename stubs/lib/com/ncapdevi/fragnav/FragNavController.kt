// Stand-in for FragNav (com.ncapdevi:frag-nav), which no registry here serves: only the members this app calls.
// Stacks are kept in memory only (the app never saves them); see initialize for a restored activity.
package com.ncapdevi.fragnav

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.ncapdevi.fragnav.tabhistory.CurrentTabStrategy
import com.ncapdevi.fragnav.tabhistory.NavigationStrategy

/**
 * Keeps one stack of fragments per tab in the container [containerId]. Only the top fragment of the
 * current tab is shown; the fragments under it and the tops of the other tabs are detached or hidden
 * according to [fragmentHideStrategy]. Transactions run at once (commitNow), so their result can be
 * seen as soon as a call returns.
 */
class FragNavController(private val fragmentManager: FragmentManager, @IdRes private val containerId: Int) {

    interface RootFragmentListener {
        /** How many tabs there are; getRootFragment is asked for each index below it. */
        val numberOfRootFragments: Int

        fun getRootFragment(index: Int): Fragment
    }

    interface TransactionListener {
        fun onTabTransaction(fragment: Fragment?, index: Int)
        fun onFragmentTransaction(fragment: Fragment?, transactionType: TransactionType)
    }

    enum class TransactionType { PUSH, POP, REPLACE }

    var transactionListener: TransactionListener? = null
    var rootFragmentListener: RootFragmentListener? = null

    /** When true, initialize creates the root fragments of every tab, not only the first shown one. */
    var createEager: Boolean = false
    var fragNavLogger: FragNavLogger? = null

    /** Used by push and pop calls that pass no options of their own. */
    var defaultTransactionOptions: FragNavTransactionOptions? = null

    /** One of [DETACH], [HIDE], [DETACH_ON_NAVIGATE_HIDE_ON_SWITCH]. */
    var fragmentHideStrategy: Int = DETACH
    var navigationStrategy: NavigationStrategy = CurrentTabStrategy()

    private val stacks = ArrayList<ArrayList<Fragment>>()
    private var currentIndex = -1
    private var tagCounter = 0

    /** True when the current tab shows its root fragment (or nothing has been initialised). */
    val isRootFragment: Boolean
        get() = currentStack().size <= 1

    /**
     * Sets up one empty stack per tab and shows the root fragment of tab [index]. The app never
     * saves the controller's stacks, so a restored activity ([savedInstanceState] non-null) starts
     * afresh: the fragments the FragmentManager restored into the container are removed first.
     */
    fun initialize(index: Int, savedInstanceState: Bundle?) {
        val listener = rootFragmentListener
            ?: throw IllegalStateException("Set a rootFragmentListener before initialize")
        val count = listener.numberOfRootFragments
        require(index in 0 until count) { "Tab index $index out of range 0 until $count" }

        val transaction = fragmentManager.beginTransaction()
        if (savedInstanceState != null) {
            fragmentManager.fragments.filter { it.id == containerId }.forEach { transaction.remove(it) }
        }
        stacks.clear()
        repeat(count) { stacks.add(ArrayList()) }
        for (i in 0 until count) {
            if (i != index && !createEager) continue
            val root = listener.getRootFragment(i)
            transaction.add(containerId, root, newTag(i))
            stacks[i].add(root)
            if (i != index) putAwayOnSwitch(transaction, root)
        }
        currentIndex = index
        commit(transaction)
        navigationStrategy.onTabShown(index)
        transactionListener?.onTabTransaction(currentFragment(), index)
    }

    /**
     * Shows the top fragment of tab [index] (creating the tab's root first if it has none yet) and
     * puts away the current tab's top fragment. Switching to the current tab does nothing.
     */
    @JvmOverloads
    fun switchTab(index: Int, transactionOptions: FragNavTransactionOptions? = null) {
        checkInitialized()
        require(index in stacks.indices) { "Tab index $index out of range 0 until ${stacks.size}" }
        if (index == currentIndex) return

        val transaction = fragmentManager.beginTransaction()
        if (transactionOptions != null) {
            transaction.setCustomAnimations(transactionOptions.enterAnimation, transactionOptions.exitAnimation)
        }
        currentFragment()?.let { putAwayOnSwitch(transaction, it) }
        val target = stacks[index]
        if (target.isEmpty()) {
            val root = rootFragmentListener!!.getRootFragment(index)
            transaction.add(containerId, root, newTag(index))
            target.add(root)
        } else {
            bringBack(transaction, target.last())
        }
        currentIndex = index
        commit(transaction)
        navigationStrategy.onTabShown(index)
        transactionListener?.onTabTransaction(currentFragment(), index)
    }

    /** Adds [fragment] on top of the current tab's stack and puts away the fragment that was on top. */
    @JvmOverloads
    fun pushFragment(fragment: Fragment?, transactionOptions: FragNavTransactionOptions? = defaultTransactionOptions) {
        if (fragment == null) return
        checkInitialized()
        val stack = currentStack()
        val transaction = fragmentManager.beginTransaction()
        if (transactionOptions != null) {
            transaction.setCustomAnimations(transactionOptions.enterAnimation, transactionOptions.exitAnimation)
        }
        stack.lastOrNull()?.let { putAwayOnNavigate(transaction, it) }
        transaction.add(containerId, fragment, newTag(currentIndex))
        stack.add(fragment)
        commit(transaction)
        transactionListener?.onFragmentTransaction(fragment, TransactionType.PUSH)
    }

    /**
     * Pops the top fragment of the current tab. At the root, the navigation strategy may return to
     * an earlier tab instead. Returns false when there was nothing to go back to.
     */
    @JvmOverloads
    fun popFragment(transactionOptions: FragNavTransactionOptions? = defaultTransactionOptions): Boolean {
        checkInitialized()
        if (!isRootFragment) return popFragments(1, transactionOptions)
        val previousTab = navigationStrategy.popTab() ?: return false
        switchTab(previousTab, null)
        navigationStrategy.onReturnedToTab(previousTab, transactionOptions)
        return true
    }

    /**
     * Pops up to [popDepth] fragments off the current tab, never its root. Returns whether any
     * fragment was popped.
     */
    @JvmOverloads
    fun popFragments(popDepth: Int, transactionOptions: FragNavTransactionOptions? = defaultTransactionOptions): Boolean {
        checkInitialized()
        val stack = currentStack()
        val count = minOf(popDepth, stack.size - 1)
        if (count <= 0) return false

        val transaction = fragmentManager.beginTransaction()
        if (transactionOptions != null) {
            transaction.setCustomAnimations(transactionOptions.popEnterAnimation, transactionOptions.popExitAnimation)
        }
        repeat(count) { transaction.remove(stack.removeAt(stack.lastIndex)) }
        val top = stack.last()
        bringBack(transaction, top)
        commit(transaction)
        transactionListener?.onFragmentTransaction(top, TransactionType.POP)
        return true
    }

    /** Pops the current tab back to its root fragment. */
    @JvmOverloads
    fun clearStack(transactionOptions: FragNavTransactionOptions? = defaultTransactionOptions) {
        checkInitialized()
        popFragments(currentStack().size - 1, transactionOptions)
    }

    private fun currentStack(): ArrayList<Fragment> =
        if (currentIndex in stacks.indices) stacks[currentIndex] else ArrayList()

    private fun currentFragment(): Fragment? = currentStack().lastOrNull()

    private fun checkInitialized() {
        check(currentIndex in stacks.indices) { "Call initialize before using the FragNavController" }
    }

    private fun newTag(tab: Int) = "fragnav_tab${tab}_${tagCounter++}"

    /** A fragment covered by a push. */
    private fun putAwayOnNavigate(transaction: FragmentTransaction, fragment: Fragment) {
        if (fragmentHideStrategy == HIDE) transaction.hide(fragment) else transaction.detach(fragment)
    }

    /** The top fragment of a tab that is switched away from. */
    private fun putAwayOnSwitch(transaction: FragmentTransaction, fragment: Fragment) {
        if (fragmentHideStrategy == DETACH) transaction.detach(fragment) else transaction.hide(fragment)
    }

    private fun bringBack(transaction: FragmentTransaction, fragment: Fragment) {
        if (fragment.isDetached) transaction.attach(fragment)
        if (fragment.isHidden) transaction.show(fragment)
    }

    /**
     * Runs the transaction at once. If the FragmentManager is busy running other transactions (a
     * call from inside a fragment lifecycle callback), it is logged and queued to run right after.
     */
    private fun commit(transaction: FragmentTransaction) {
        try {
            transaction.commitNowAllowingStateLoss()
        } catch (e: IllegalStateException) {
            fragNavLogger?.error("Transaction could not run at once; queued instead", e)
            transaction.commitAllowingStateLoss()
        }
    }

    companion object {
        /** Covered and switched-away fragments are detached (their views destroyed). */
        const val DETACH = 0

        /** Covered and switched-away fragments are hidden (their views kept). */
        const val HIDE = 1

        /** Covered fragments are detached, the tops of switched-away tabs are hidden. */
        const val DETACH_ON_NAVIGATE_HIDE_ON_SWITCH = 2
    }
}
