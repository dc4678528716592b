/*
 * Text view that sets a regular font from assets based on the saved language. "en" selects the
 * proxima face and anything else selects tajawal. The font is applied only when inflated with
 * attributes.
 */
package com.belsalio.app.custom.textview

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class RegularTextView : AppCompatTextView {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (attrs != null) {
            var type: Typeface? = null
            val prefs = context.getSharedPreferences(
                "language",
                android.content.Context.MODE_PRIVATE
            )
            // A missing key falls back to "en". toString() turns a null result into the text
            // "null", which is not "en", so it selects tajawal.
            val language = prefs.getString("language", "en").toString()
            if (language == "en") {
                type = Typeface.createFromAsset(this.context.assets, "proxima_regular.otf")
            } else {
                type = Typeface.createFromAsset(this.context.assets, "tajawal_regular.ttf")
            }
            typeface = type
        }
    }
}
