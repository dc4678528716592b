/*
 * Callback that both adapters use to report the position of a tapped row.
 */
package com.belsalio.app.ui.signup.adapters

interface ItemClickListener {
    fun onItemClicked(position: Int)
}
