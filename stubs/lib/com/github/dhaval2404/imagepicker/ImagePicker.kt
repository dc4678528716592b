// Stand-in for ImagePicker (package com.github.dhaval2404.imagepicker), which no registry here serves: only the members this app calls.
package com.github.dhaval2404.imagepicker

import android.content.Intent
import androidx.fragment.app.Fragment
import java.io.File

/**
 * Starts [ImagePickerActivity] for a result from a fragment, so the picked image comes back to that
 * fragment's onActivityResult; the companion reads that result.
 */
class ImagePicker private constructor() {

    class Builder internal constructor(private val fragment: Fragment) {
        private var crop = false
        private var maxSizeKb = 0

        /** Asks for a cropped image (this stand-in's activity does not crop; see its header). */
        fun crop(): Builder {
            crop = true
            return this
        }

        /** The picked image is re-encoded until it is at most [maxSize] KB, when it can be. */
        fun compress(maxSize: Int): Builder {
            maxSizeKb = maxSize
            return this
        }

        @Suppress("DEPRECATION")
        fun start() {
            val intent = Intent(fragment.requireContext(), ImagePickerActivity::class.java)
                .putExtra(ImagePickerActivity.EXTRA_CROP, crop)
                .putExtra(ImagePickerActivity.EXTRA_MAX_SIZE_KB, maxSizeKb)
            fragment.startActivityForResult(intent, REQUEST_CODE)
        }
    }

    companion object {
        /** The result code the picker finishes with when it could not provide an image. */
        const val RESULT_ERROR = 64

        /** The request code start() uses. */
        internal const val REQUEST_CODE = 2300

        internal const val EXTRA_FILE_PATH = "imagepicker.extra.file_path"
        internal const val EXTRA_ERROR = "imagepicker.extra.error"

        @JvmStatic
        fun with(fragment: Fragment): Builder = Builder(fragment)

        /** The message of a [RESULT_ERROR] result. */
        @JvmStatic
        fun getError(data: Intent?): String = data?.getStringExtra(EXTRA_ERROR) ?: "Unknown error"

        /** The path of the picked image, or null when [data] carries none. */
        @JvmStatic
        fun getFilePath(data: Intent?): String? = data?.getStringExtra(EXTRA_FILE_PATH)

        /** The picked image, or null when [data] carries none. */
        @JvmStatic
        fun getFile(data: Intent?): File? = getFilePath(data)?.let { File(it) }
    }
}
