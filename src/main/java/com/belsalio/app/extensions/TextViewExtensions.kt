/*
 * TextView extensions for conditional text, placeholder replacement, fonts, colors, sizes,
 * compound drawables, paint flags and HTML. The nullable-receiver variants do nothing on a null
 * view. The drawable properties map start, top, end and bottom to the relative compound drawable
 * slots.
 */
package com.belsalio.app.extensions

import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import com.nz.neighbourly.extensions.replaceMyTextWithPlaceholder
import com.nz.neighbourly.extensions.replaceWithThisIfNullOrEmpty

/**
 * Empty or null text calls gone() and keeps the old text. Otherwise the text is set and visible()
 * is called.
 */
fun TextView?.setTextOrHideIfEmpty(text: String? = "") {
    if (text.isNullOrEmpty()) {
        this?.gone()
    } else {
        this?.setText(text)
        this?.visible()
    }
}

/**
 * The text changes only when the new value is non-null and non-empty. Otherwise the current text
 * stays.
 */
fun TextView?.setTextIfEmptyOrNull(text: String?) {
    if (!text.isNullOrEmpty()) {
        this?.setText(text)
    }
}

fun TextView.replaceMyTextWithPlaceholder(placeholder: String, replaceWith: String) {
    this.text =
        this.text.toString().replaceMyTextWithPlaceholder(
            placeholder, replaceWith
        )
}

fun TextView.applyColorSizeAndFont(fontPath: Int, color: Int, size: Int) {
    this.applyFont(fontPath)
    this.setTextColor(ContextCompat.getColor(this.context, color))
    // getDimension already returns pixels, so the size is set in px to avoid scaling it twice.
    this.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(size))
}

fun TextView.applyTextSize(dimenRes: Int) {
    this.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.dimension(dimenRes))
}

fun TextView.applyFont(fontPath: Int) {
    this.typeface = ResourcesCompat.getFont(context, fontPath)
}

fun TextView?.replaceWithThisIfNullOrEmpty(nextString: String) =
    this?.let {
        it.text = it.text.toString().replaceWithThisIfNullOrEmpty(nextString)
    }

var TextView.drawableStart: Drawable?
    get() {
        return compoundDrawablesRelative[0]
    }
    set(value) {
        // Each drawable setter calls setDrawables with the other slots defaulted to null, so
        // setting one side clears the other three. For example, assigning drawableTop removes a
        // start icon.
        setDrawables(leftDrawable = value)
    }

var TextView.drawableTop: Drawable?
    get() {
        return compoundDrawablesRelative[1]
    }
    set(value) {
        setDrawables(topDrawable = value)
    }

var TextView.drawableEnd: Drawable?
    get() {
        return compoundDrawablesRelative[2]
    }
    set(value) {
        setDrawables(rightDrawable = value)
    }

var TextView.drawableBottom: Drawable?
    get() {
        return compoundDrawablesRelative[3]
    }
    set(value) {
        setDrawables(bottomDrawable = value)
    }

fun TextView.setDrawables(
    leftDrawable: Drawable? = null,
    topDrawable: Drawable? = null,
    rightDrawable: Drawable? = null,
    bottomDrawable: Drawable? = null
) {
    setCompoundDrawablesRelativeWithIntrinsicBounds(
        leftDrawable,
        topDrawable,
        rightDrawable,
        bottomDrawable
    )
}

fun TextView.addUnderline() {
    // OR keeps existing flags, such as strike-through, while adding underline.
    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG

}

fun TextView.addStrikeThrough() {
    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

}

/**
 * Null becomes an empty string, so the view is cleared rather than showing "null".
 */
fun TextView.transformToHtml(text: String?) {
    this.text = HtmlCompat.fromHtml(text.orEmpty(),
        HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV
    )
}
