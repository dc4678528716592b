/*
 * Callback through which the city adapter reports a tapped row's position.
 */
package com.belsalio.app.ui.home.fragments.home.fragments.adapters

interface DinningSearchCityClickListener {
    fun onItemClicked(position: Int)
}
