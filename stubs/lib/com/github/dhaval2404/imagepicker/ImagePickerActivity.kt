// Stand-in for ImagePicker (package com.github.dhaval2404.imagepicker), which no registry here serves: only the members this app calls.
// This machine has no camera or gallery: the image is taken from the file named by the system property
// "imagepicker.file" (a setting the run gives). It is copied into the app's cache dir and, when larger than
// the compress() limit, re-encoded as JPEG at falling quality. Cropping is not done: crop() is accepted and ignored.
package com.github.dhaval2404.imagepicker

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException

/** Returns the image as RESULT_OK with its path (and Uri) in the data, or RESULT_ERROR with a message. */
class ImagePickerActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sourcePath = System.getProperty(SOURCE_PROPERTY)
        if (sourcePath.isNullOrBlank()) {
            finishWithError("No image source: the system property $SOURCE_PROPERTY is not set")
            return
        }
        val source = File(sourcePath)
        if (!source.isFile || !source.canRead()) {
            finishWithError("Cannot read image file $sourcePath")
            return
        }
        try {
            val picked = copyToCache(source, intent.getIntExtra(EXTRA_MAX_SIZE_KB, 0))
            setResult(
                RESULT_OK,
                Intent().setData(Uri.fromFile(picked)).putExtra(ImagePicker.EXTRA_FILE_PATH, picked.absolutePath)
            )
        } catch (e: IOException) {
            finishWithError("Could not copy image: ${e.message}")
            return
        }
        finish()
    }

    private fun copyToCache(source: File, maxSizeKb: Int): File {
        val dir = File(cacheDir, "image_picker").apply { mkdirs() }
        val stamp = System.currentTimeMillis()
        if (maxSizeKb > 0 && source.length() > maxSizeKb * 1024L) {
            val compressed = compress(source, maxSizeKb * 1024L)
            if (compressed != null) {
                return File(dir, "IMG_$stamp.jpg").apply { writeBytes(compressed) }
            }
        }
        val extension = source.extension.ifEmpty { "jpg" }
        return source.copyTo(File(dir, "IMG_$stamp.$extension"), overwrite = true)
    }

    /** JPEG bytes of the image at the highest quality that fits [maxBytes], or null if it cannot be decoded. */
    private fun compress(source: File, maxBytes: Long): ByteArray? {
        val bitmap = BitmapFactory.decodeFile(source.absolutePath) ?: return null
        var quality = 90
        var bytes: ByteArray
        do {
            val out = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
            bytes = out.toByteArray()
            quality -= 10
        } while (bytes.size > maxBytes && quality > 0)
        bitmap.recycle()
        return bytes
    }

    private fun finishWithError(message: String) {
        setResult(ImagePicker.RESULT_ERROR, Intent().putExtra(ImagePicker.EXTRA_ERROR, message))
        finish()
    }

    companion object {
        const val SOURCE_PROPERTY = "imagepicker.file"
        internal const val EXTRA_CROP = "imagepicker.extra.crop"
        internal const val EXTRA_MAX_SIZE_KB = "imagepicker.extra.max_size_kb"
    }
}
