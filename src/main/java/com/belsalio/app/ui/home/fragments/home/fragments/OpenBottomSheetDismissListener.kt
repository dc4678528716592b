package com.belsalio.app.ui.home.fragments.home.fragments

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

/** Dismisses the dialog and opens the bottom sheet for the given position */
internal class OpenBottomSheetDismissListener(
    private val dialog: BottomSheetDialog,
    private val fragment: SelectYourRewardFragment,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The dialog closes first, then the bottom sheet for the stored position opens.
        dialog.dismiss()
        fragment.openBottomSheet(position)
    }
}
