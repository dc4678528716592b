/*
 * Callback with the position tapped in the influencer adapter's current list.
 */
package com.belsalio.app.ui.home.fragments.home.fragments.adapters

interface OnInfluencerItemClick {
    fun onInfluencerClicked(position: Int)
}
