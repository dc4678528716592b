/*
 * Closes the given bottom sheet dialog, then asks the host's navigation controller to pop ten
 * fragments; the cast requires the fragment to be attached to a HomeActivity.
 */
package com.belsalio.app.ui.home.fragments.home.fragments

import android.view.View
import com.belsalio.app.ui.home.HomeActivity
import com.google.android.material.bottomsheet.BottomSheetDialog

/** Dismisses the dialog and pops fragments off the navigation stack */
internal class ShowCaseTwoCompleteClickListener(
    private val dialog: BottomSheetDialog,
    private val fragment: SelectYourRewardFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        (fragment.activity as HomeActivity).fragNavController.popFragments(10)
    }
}
