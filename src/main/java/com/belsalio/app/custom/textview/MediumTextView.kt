/*
 * Text view that sets the tajawal medium font from assets without reading the language preference.
 */
package com.belsalio.app.custom.textview

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class MediumTextView : AppCompatTextView {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // A view created in code with null attrs keeps the default typeface.
        if (attrs != null) {
            typeface =
                Typeface.createFromAsset(this.context.assets, "tajawal_medium.ttf")
        }
    }
}
