/*
 * Single-method callback that receives the position of a clicked list item.
 */
package com.belsalio.app.ui.home.fragments.profile.fragments.adapters

interface itemClickListener {
    fun onItemClicked(position: Int)
}
