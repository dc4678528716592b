/*
 * Reacts to an RxJava emission by asking for the camera permission through Dexter and, once it is
 * granted, opening the QR scanner activity from the owning fragment; the emitted value itself is
 * ignored.
 */
package com.belsalio.app.ui.home.fragments.home.fragments

import android.content.Intent
import com.blikoon.qrcodescanner.QrCodeActivity
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import io.reactivex.functions.Consumer

/** Consumes the click on camera permission */
internal class CameraPermissionConsumer(private val fragment: SelectYourRewardFragment) : Consumer<Any> {
    override fun accept(o: Any) {
        Dexter.withContext(fragment.requireActivity())
            .withPermission("android.permission.CAMERA")
            .withListener(object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse) {
                    val intent = Intent(fragment.activity, QrCodeActivity::class.java)
                    // Code 101 routes the scan result back to the fragment's onActivityResult,
                    // keeping it apart from the 102 used by the camera click listener.
                    fragment.startActivityForResult(intent, 101)
                }

                override fun onPermissionDenied(response: PermissionDeniedResponse) {
                }

                override fun onPermissionRationaleShouldBeShown(
                    permission: PermissionRequest,
                    token: PermissionToken
                ) {
                    // Goes straight on to the system prompt without showing a rationale.
                    token.continuePermissionRequest()
                }
            }).check()
    }
}
