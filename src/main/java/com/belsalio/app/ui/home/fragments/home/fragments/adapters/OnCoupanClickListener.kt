/*
 * Callback that receives only the position of a tapped entry.
 */
package com.belsalio.app.ui.home.fragments.home.fragments.adapters

interface OnCoupanClickListener {
    fun onCoupanClick(position: Int)
}
