/*
 * Text view that applies the tajawal_light.ttf asset font in its init block; both shorter
 * constructors chain to the three-argument one.
 */
package com.go.sport.custom.textview

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class LightTextView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    AppCompatTextView(context, attrs, defStyleAttr) {
    constructor(context: Context) : this(context, null) {}
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    init {
        // A view built in code with the one-argument constructor has null attrs and keeps the
        // default typeface.
        if (attrs != null) {
            val typeface: Typeface = Typeface.createFromAsset(
                getContext().assets,
                "tajawal_light.ttf"
            )
            setTypeface(typeface)
        }
    }
}
