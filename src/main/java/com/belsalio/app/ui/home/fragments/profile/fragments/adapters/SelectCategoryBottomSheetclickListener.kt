/*
 * Callback that SelectCategoryBottomSheetAdapter invokes with the tapped complaint-type row
 * position.
 */
package com.belsalio.app.ui.home.fragments.profile.fragments.adapters

interface SelectCategoryBottomSheetclickListener {
    fun onitemClick(position: Int)
}
