/*
 * Extension functions for everyday Android view work: switching visibility, reading resources and
 * theme attributes, click handlers that dismiss the soft keyboard first, driving a
 * BottomSheetBehavior, setting margins, padding and tints, and loading images through Glide. None
 * of them holds state; each acts only on its receiver and arguments. Several build on one another:
 * visibility and viewVisibility delegate to visible/invisible/gone, the isValid checks call the
 * resource getters, and attachClickListenerToViews goes through clickToAction, which calls
 * hideKeyboard before the action. The visibility setters return the receiver so calls can be
 * chained.
 */
package com.belsalio.app.extensions

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.ColorInt
import androidx.annotation.FontRes
import androidx.annotation.LayoutRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.belsalio.app.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.nz.neighbourly.extensions.inverse

//region Visibilities
fun View.visible(): View {
    visibility = View.VISIBLE
    return this
}

fun View.invisible(): View {
    visibility = View.INVISIBLE
    return this
}

fun View.gone(): View {
    visibility = View.GONE
    return this
}

/**
 * With show true the view becomes VISIBLE. Otherwise invisible picks INVISIBLE, which keeps the
 * layout space, over GONE, which frees it. For example, visibility(false) gives GONE and
 * visibility(false, true) gives INVISIBLE.
 */
fun View.visibility(show: Boolean, invisible: Boolean = false): View {
    if (show) {
        visible()
    } else {
        if (invisible) {
            invisible()
        } else {
            gone()
        }
    }
    return this
}

/**
 * Accepts a nullable receiver. When it is null nothing runs and the result is null. Otherwise the
 * visibility is set, exactly one callback receives the view, and the result is Unit.
 */
fun <T : View?> T.viewVisibility(
    show: Boolean,
    invisible: Boolean = false,
    showedCallBack: (view: T) -> Unit = {},
    hideCallBack: (view: T) -> Unit = {}
): Unit? =
    this?.let { view -> // use let to access a type when a nullable class supplied
        if (show) {
            view.visible()
        } else {
            if (invisible) {
                view.invisible()
            } else {
                view.gone()
            }
        }
        // The callbacks run after the state change, so they already see the new visibility.
        if (show) {
            showedCallBack(view)
        } else {
            hideCallBack(view)
        }
    }
//endregion

//region Get View Resources
fun View.drawable(drawableRes: Int) =
    AppCompatResources.getDrawable(context, drawableRes)

/**
 * Resources.getDimension returns a Float in pixels for the current display metrics.
 */
fun View.dimension(dimenRes: Int) =
    resources.getDimension(dimenRes)

/**
 * toInt truncates toward zero, so 12.75px becomes 12.
 */
fun View.dimensionInteger(dimenRes: Int) =
    dimension(dimenRes).toInt()

fun View.string(stringRes: Int) =
    resources.getString(stringRes)

fun View.colorStateList(color: Int) =
    AppCompatResources.getColorStateList(context, color)

fun View.color(color: Int) =
    resources.getColor(color)

fun View.font(@FontRes font: Int) =
    ResourcesCompat.getFont(context, font)

/**
 * Because this group is passed as the root, the layout is attached to it and the value returned is
 * the group itself, not the new child.
 */
fun ViewGroup.inflate(@LayoutRes resourceId: Int) =
    View.inflate(context, resourceId, this)

/**
 * resourceId is 0 when the attribute holds a literal value rather than a resource reference.
 */
fun View.getResourceValueId(a: TypedArray, styleableId: Int): Int {
    val typedValue = TypedValue()
    a.getValue(styleableId, typedValue)
    return typedValue.resourceId
}

/**
 * Returns the whole TypedValue so the caller can inspect its type and data, not only the id.
 */
fun View.getResourceValue(a: TypedArray, styleableId: Int) =
    TypedValue().apply { a.getValue(styleableId, this) }
//endregion

//region Extensions to check if an id is a valid resource
// basic approach: attempts to loading the resource by its _id, returns false if it failed
fun View.isValidFont(id: Int): Boolean =
    try { font(id); true } catch (e: Exception) { false }

/**
 * Each check catches every Exception, so any failure while loading, not only an unknown id, yields
 * false. The loaded value is discarded.
 */
fun View.isValidString(id: Int): Boolean =
    try { string(id); true } catch (e: Exception) { false }

fun View.isValidDimens(id: Int): Boolean =
    try { dimension(id); true } catch (e: Exception) { false }

fun View.isValidDrawableRes(id: Int): Boolean =
    try { drawable(id); true } catch (e: Exception) { false }

fun View.isValidColorRes(id: Int): Boolean =
    try { color(id); true } catch (e: Exception) { false }
//endregion

//region Checks if the View is Visible|Hidden|Invisible
fun View.isVisible() =
    visibility == View.VISIBLE

fun View.isGone() =
    visibility == View.GONE

fun View.isInvisible() =
    visibility == View.INVISIBLE

/**
 * These overloads invoke the lambda with the receiver only when the visibility matches, and do
 * nothing otherwise.
 */
fun View.isVisible(showed: (view: View) -> Unit) { if (isVisible())showed(this) }

fun View.isGone(showed: (view: View) -> Unit) { if (isGone())showed(this) }

fun View.isInvisible(showed: (view: View) -> Unit) { if (isInvisible())showed(this) }
//endregion

//region Get Style Attributes ?
private fun <T : AttributeSet?> View.getStyleAttributes(styleableId: IntArray, t: T): TypedArray =
    context.theme.obtainStyledAttributes(t, styleableId, 0, 0)

/**
 * The private overload obtains the array with defStyleAttr and defStyleRes set to 0, so only the
 * AttributeSet and the theme supply values. Read every value inside the lambda: the array it
 * returns is recycled before this function hands it back.
 */
fun <T : AttributeSet?> View.getStyleAttributes(
    styleableId: IntArray,
    t: T,
    typedArray: TypedArray.() -> TypedArray
): TypedArray {
    val array = getStyleAttributes(styleableId, t)
    val returnArray = typedArray(array)
    returnArray.recycle()
    return returnArray
}

/**
 * Since inflate returns this group, attributes are obtained through the group rather than the
 * inflated child. The lambda reads values before the array is recycled.
 */
fun <T : AttributeSet?> ViewGroup.inflateAndGetStyleAttributes(
    resourceId: Int,
    styleableId: IntArray,
    t: T,
    typedArray: TypedArray.() -> Unit
): View {
    val returnView = this.inflate(resourceId)
    returnView.getStyleAttributes(styleableId, t).apply(typedArray).recycle()
    return returnView
}
//endregion

fun View.clickToAction(action: () -> Unit = {}) =
    setOnClickListener { hideKeyboard(); action() }

/**
 * Uses this view's window token, so the view must be attached to a window. Flags of 0 hide the
 * keyboard however it was shown.
 */
fun View.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(this.windowToken, 0)
}

/**
 * Every view gets the same listener through clickToAction. Each replaces any click listener
 * already set on that view.
 */
fun attachClickListenerToViews(vararg views: View, listener: () -> Unit = {}) =
    views.forEach {
        it.clickToAction(listener)
    }

/**
 * Builds a throwaway widget only to obtain the default button drawable that this context's theme
 * supplies.
 */
fun View.getRadioButtonDrawable(): Drawable? = RadioButton(context).buttonDrawable
fun View.getCheckBoxDrawable(): Drawable? = CheckBox(context).buttonDrawable

fun View.createTextView(
    dimenRes: Int,
    colorRes: Int,
    font: Int
): AppCompatTextView =
    AppCompatTextView(context).apply {
        // The arguments go in the order font, colour, dimension, which differs from this
        // function's parameter order.
        applyColorSizeAndFont(font, colorRes, dimenRes)
    }

/**
 * Goes through setMainProgress, which writes secondaryProgress, so the primary progress is
 * untouched.
 */
fun ProgressBar.resetProgress() = setMainProgress(0)

fun ProgressBar.setMainProgress(progress: Int) {
    secondaryProgress = progress
}

fun View.updateHeightFromPercent(percent: Int) {
    // The cast throws if the view has no layout params yet. Assigning them back triggers a new
    // layout pass.
    val layoutParams = layoutParams as ViewGroup.LayoutParams
    layoutParams.height = context.getScreenHeight(percent)
    this.layoutParams = layoutParams
}

//region Disable!Enable
fun View.disableByApplyingAlpha(enable: Boolean, alphaValue: Float = 0.5f) {
    isEnabled = enable
    // Alpha is only written in the branch guarded by enable.inverse. Nothing here sets it back to
    // 1 when enable is true.
    if (enable.inverse) alpha = alphaValue
}
//endregion

//region BottomSheetBehavior
fun <V : View> BottomSheetBehavior<V>.toggle(open: Boolean = true) {
    // A call with no argument resolves to the overload without parameters, so this version runs
    // only when open is passed explicitly.
    if (open.inverse) collapse() else expand()
}

fun <V : View> BottomSheetBehavior<V>.toggle() {
    // Any state other than EXPANDED, including hidden, dragging or settling, leads to expand.
    if (this.state == BottomSheetBehavior.STATE_EXPANDED)
        collapse() else expand()
}

fun <V : View> BottomSheetBehavior<V>.collapse() {
    this.state = BottomSheetBehavior.STATE_COLLAPSED
}

fun <V : View> BottomSheetBehavior<V>.expand() {
    this.state = BottomSheetBehavior.STATE_EXPANDED
}

fun <V : View> V.setupBottomSheetBehavior(
    callback: (view: View, state: Int) -> Unit = { _, _ -> }
): BottomSheetBehavior<V> {
    // BottomSheetBehavior.from throws IllegalArgumentException unless the view's CoordinatorLayout
    // params carry a BottomSheetBehavior. Each call adds another callback, so calling twice
    // reports every state change twice.
    val behavior = BottomSheetBehavior.from(this)
    behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            callback(bottomSheet, newState)
        }

        // Slide offsets are ignored; only state changes reach the callback.
        override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
    })
    return behavior
}
//endregion

fun View.applyMargin(all: Int) {
    // Requires MarginLayoutParams or the cast throws. Reassigning the params makes the change take
    // effect.
    val params = layoutParams as ViewGroup.MarginLayoutParams
    params.leftMargin = all
    params.topMargin = all
    params.rightMargin = all
    params.bottomMargin = all
    layoutParams = params
}

fun View.applyMargin(start: Int, top: Int, end: Int, bottom: Int) {
    val params = layoutParams as ViewGroup.MarginLayoutParams
    // start and end are written to left and right, so they do not swap in right-to-left layouts.
    params.leftMargin = start
    params.topMargin = top
    params.rightMargin = end
    params.bottomMargin = bottom
    layoutParams = params
}

fun ImageView.setTint(@ColorInt color: Int?) =
    if (color == null) {
        ImageViewCompat.setImageTintList(
            this,
            null
        )
    } else {
        ImageViewCompat.setImageTintMode(
            this,
            PorterDuff.Mode.SRC_ATOP
        )
        ImageViewCompat.setImageTintList(
            this,
            ColorStateList.valueOf(color)
        )
    }

fun TextView.setHtmlText(source: String) {
    // Legacy mode separates block-level elements such as paragraphs with blank lines.
    setText(HtmlCompat.fromHtml(source, HtmlCompat.FROM_HTML_MODE_LEGACY))
}

@SuppressLint("CheckResult")
fun ImageView.setGlide(
    source: String,
    radius: Int? = 31
) {
    // A blank source skips loading, so the ImageView keeps whatever it already shows.
    if (source.isNotBlank()) {
        // Stroke width and radius are in pixels, and start() is needed for the spinner placeholder
        // to animate.
        val circularProgressDrawable = CircularProgressDrawable(context)
        circularProgressDrawable.strokeWidth = 5f
        circularProgressDrawable.centerRadius = 15f
        circularProgressDrawable.start()
        // If You Don't Need Corner So You Can Make Radius 1

        if (radius != null && radius == 1) {
            // A radius of exactly 1 loads with no transformation. Any other value, including the
            // default 31, goes to the branch with CenterCrop followed by RoundedCorners, where
            // null becomes 0.
            Glide.with(context)
                .load(source)
                .placeholder(circularProgressDrawable)
                .into(this)
        } else {
            Glide.with(context)
                .load(source)
                .placeholder(circularProgressDrawable)
                .apply(
                    RequestOptions()
                        .transform(CenterCrop(), RoundedCorners(radius ?: 0))
                )
                .into(this)
        }
    }
}

@SuppressLint("CheckResult")
fun ImageView.setGlideCombo(
    source: String,
    radius: Int? = 31
) {
    // Both branches build the same request with fitCenter, so the radius value does not change the
    // result.
    if (source.isNotBlank()) {
        val circularProgressDrawable = CircularProgressDrawable(context)
        circularProgressDrawable.strokeWidth = 5f
        circularProgressDrawable.centerRadius = 15f
        circularProgressDrawable.start()
        // If You Don't Need Corner So You Can Make Radius 1

        if (radius != null && radius == 1) {
            Glide.with(context)
                .load(source)
                .placeholder(circularProgressDrawable)
                .apply(RequestOptions.fitCenterTransform())
                .into(this)
        } else {
            Glide.with(context)
                .load(source)
                .placeholder(circularProgressDrawable)
                .apply(RequestOptions.fitCenterTransform())
                .into(this)
        }
    }
}

/**
 * Takes a resource id instead of a URL. There is no blank check here, so loading always starts.
 */
@SuppressLint("CheckResult")
fun ImageView.setGlide(
    source: Int,
    radius: Int? = 31
) {
    val circularProgressDrawable = CircularProgressDrawable(context)
    circularProgressDrawable.strokeWidth = 5f
    circularProgressDrawable.centerRadius = 15f
    circularProgressDrawable.start()
    // If You Don't Need Corner So You Can Make Radius 1

    if (radius != null && radius == 1) {
        Glide.with(context)
            .load(source)
            .placeholder(circularProgressDrawable)
            .into(this)
    } else {
        Glide.with(context)
            .load(source)
            .placeholder(circularProgressDrawable)
            .apply(
                RequestOptions()
                    .transform(CenterCrop(), RoundedCorners(radius ?: 0))
            )
            .into(this)
    }
}

fun Fragment.copyText(view:TextView) {
    // context!! throws when the fragment is not attached. The clip is labelled "code" and holds
    // the view's current text.
    val clipboard = context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText("code", view.text.toString())
    clipboard.setPrimaryClip(clip)
    Toast.makeText(context,context!!.getString(R.string.code_copied),Toast.LENGTH_SHORT).show()
}

fun View.rotateClockwise(duration: Long) {
    // Always animates from 0 to 180 degrees, so a repeated call jumps back to 0 rather than
    // continuing from the current rotation.
    val anim: ObjectAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 180f)
    anim.duration = duration
    anim.start()
}


/**
 * Applies the same value to left, top, right and bottom.
 */
fun View.updatePadding(all: Int) = setPadding(all, all, all, all)

fun <T : View> View.castTo(): T {
    return this as T
}
