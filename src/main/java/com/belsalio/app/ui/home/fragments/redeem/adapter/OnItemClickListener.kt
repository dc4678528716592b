/*
 * Callback the redeem adapters use to report the adapter position of a tapped row.
 */
package com.belsalio.app.ui.home.fragments.redeem.adapter

interface OnItemClickListener {
    fun onItemClicked(position: Int)
}
