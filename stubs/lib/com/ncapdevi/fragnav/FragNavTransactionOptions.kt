// Stand-in for FragNav (com.ncapdevi:frag-nav), which no registry here serves: only the members this app calls.
package com.ncapdevi.fragnav

import androidx.annotation.AnimRes

/**
 * Animations for a controller transaction: enter/exit are used when a fragment is pushed (or a tab
 * is shown), popEnter/popExit when fragments are popped. 0 means no animation.
 */
class FragNavTransactionOptions private constructor(
    @AnimRes val enterAnimation: Int,
    @AnimRes val exitAnimation: Int,
    @AnimRes val popEnterAnimation: Int,
    @AnimRes val popExitAnimation: Int
) {
    class Builder internal constructor() {
        private var enter = 0
        private var exit = 0
        private var popEnter = 0
        private var popExit = 0

        fun customAnimations(
            @AnimRes enter: Int,
            @AnimRes exit: Int,
            @AnimRes popEnter: Int,
            @AnimRes popExit: Int
        ): Builder {
            this.enter = enter
            this.exit = exit
            this.popEnter = popEnter
            this.popExit = popExit
            return this
        }

        fun build(): FragNavTransactionOptions = FragNavTransactionOptions(enter, exit, popEnter, popExit)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
