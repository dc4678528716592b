/*
 * Callback that MilesStatusAdapter invokes with the row position when a use-miles block is tapped.
 */
package com.belsalio.app.ui.home.fragments.profile.fragments.adapters

interface OnItemClickMilesStatus {
    fun onItemclicked(position: Int)
}
