// Stand-in for QRCodeScanner (package com.blikoon.qrcodescanner), which no registry here serves: only the members this app calls.
// This machine has no camera: the "scanned" text comes from the start intent's extra "qr_text" or, failing
// that, the system property "qrcodescanner.text" (a setting the run gives).
package com.blikoon.qrcodescanner

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * Started for a result. Finishes at once: RESULT_OK with the text in the extra [RESULT_EXTRA] when
 * there is text, else RESULT_CANCELED with no data (the callers skip a null data).
 */
class QrCodeActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = intent.getStringExtra(TEXT_EXTRA) ?: System.getProperty(TEXT_PROPERTY)
        if (text.isNullOrEmpty()) {
            setResult(RESULT_CANCELED)
        } else {
            setResult(RESULT_OK, Intent().putExtra(RESULT_EXTRA, text))
        }
        finish()
    }

    companion object {
        const val RESULT_EXTRA = "com.blikoon.qrcodescanner.got_qr_scan_relult"
        const val TEXT_EXTRA = "qr_text"
        const val TEXT_PROPERTY = "qrcodescanner.text"
    }
}
