/*
 * Callback contract that reports a clicked row by its adapter position.
 */
package com.belsalio.app.ui.home.fragments.adapters

interface OnItemClickListener {
    fun onItemClicked(position: Int)
}
