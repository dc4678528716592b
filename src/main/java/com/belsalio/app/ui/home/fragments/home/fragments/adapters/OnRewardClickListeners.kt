/*
 * Single callback that receives the position of a tapped item.
 */
package com.belsalio.app.ui.home.fragments.home.fragments.adapters

interface OnRewardClickListeners {
    fun onRewardClicked(position: Int)
}
