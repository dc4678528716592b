/*
 * Three callbacks: share and use-offer report a position, callFunction a number string.
 */
package com.belsalio.app.ui.home.fragments.home.fragments.adapters

interface OnDinningItemClickListener {
    fun onShareClicked(position: Int)
    fun onUseOfferClicked(position: Int)
    fun callFunction(number: String)
}
