/*
 * Text view that sets a bold font from assets based on the language saved in shared preferences.
 * Exactly "en" selects the proxima bold face, and any other value selects the tajawal bold face.
 */
package com.belsalio.app.custom.textview

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class BoldTextView : AppCompatTextView {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The font is applied only when attrs is non-null, so a view built with the one-argument
     * constructor (which passes null) keeps the default typeface.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (attrs != null) {
            var type: android.graphics.Typeface? = null

            val prefs = context.getSharedPreferences("language", android.content.Context.MODE_PRIVATE)

            val language = prefs.getString("language", "en").toString()
            if (language == "en") {
                type =
                    Typeface.createFromAsset(this.context.assets, "proxima_bold.ttf")

            } else {
                type =
                    Typeface.createFromAsset(this.context.assets, "tajawal_bold.ttf")

            }
            typeface = type
        }
    }
}
