/*
 * Callback that SelectPartnerBottomSheetAdapter invokes with the tapped supplier row position.
 */
package com.belsalio.app.ui.home.fragments.profile.fragments.adapters

interface SelectPartnerBottomSheetclickListener {
    fun onitemClick(position: Int)
}
