/*
 * Callback that passes the position of a tapped item to the listener.
 */
package com.belsalio.app.ui.home.fragments.home.fragments.adapters

interface ItemClickListener {
    fun onItemClicked(position: Int)
}
