// Stand-in for OtpView (package com.mukesh), which no registry here serves: only the members this app calls.
package com.mukesh

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** An EditText that holds the PIN; digits only unless the layout sets its own inputType. */
class OtpView(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    /** The number of boxes, so the code is at most this long. */
    var itemCount: Int = 4
        set(value) {
            field = value
            filters = arrayOf(InputFilter.LengthFilter(value))
        }
    init {
        if (attrs?.getAttributeValue(ANDROID_NS, "inputType") == null) {
            inputType = InputType.TYPE_CLASS_NUMBER
        }
    }

    private companion object {
        const val ANDROID_NS = "http://schemas.android.com/apk/res/android"
    }
}
