/*
 * Handles a click on a camera view by requesting the camera permission through Dexter and, after
 * it is granted, starting the QR scanner activity for a result from the owning fragment. The
 * clicked view is not used, so any view may carry this listener.
 */
package com.belsalio.app.ui.home.fragments.home.fragments

import android.content.Intent
import android.view.View
import com.blikoon.qrcodescanner.QrCodeActivity
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

/** Detects the click event on camera that opens camera */
internal class OpenBottomSheetCameraClickListener(
    private val fragment: SelectYourRewardFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        Dexter.withContext(fragment.requireActivity())
            .withPermission("android.permission.CAMERA")
            .withListener(object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse) {
                    val intent = Intent(fragment.activity, QrCodeActivity::class.java)
                    // Request code 102 lets the fragment tell this scan apart from the one started
                    // with 101.
                    fragment.startActivityForResult(intent, 102)
                }

                override fun onPermissionDenied(response: PermissionDeniedResponse) {
                }

                override fun onPermissionRationaleShouldBeShown(
                    permission: PermissionRequest,
                    token: PermissionToken
                ) {
                    // Resumes the system prompt with no rationale shown.
                    token.continuePermissionRequest()
                }
            }).check()
    }
}
