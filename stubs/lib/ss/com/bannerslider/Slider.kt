// Stand-in for Banner Slider (package ss.com.bannerslider), which no registry here serves: only the members this app calls.
package ss.com.bannerslider

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import ss.com.bannerslider.adapters.SliderAdapter
import ss.com.bannerslider.event.OnSlideClickListener
import ss.com.bannerslider.viewholder.ImageSlideViewHolder

/**
 * Shows one slide at a time in a full-size image view: the adapter binds the current position into
 * it. While the view is attached and there is more than one slide, it moves to the next slide every
 * [interval] ms (wrapping to the first); a tap reports the current position to the click listener.
 */
class Slider @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val viewHolder = ImageSlideViewHolder(imageView)
    private val slideHandler = Handler(Looper.getMainLooper())
    private var onSlideClickListener: OnSlideClickListener? = null

    /** The position of the slide on screen. */
    private var currentPosition = 0

    /** Setting an adapter shows its first slide. */
    var adapter: SliderAdapter? = null
        set(value) {
            field = value
            currentPosition = 0
            showCurrentSlide()
            restartTimer()
        }

    /** Milliseconds between automatic slide changes; 0 or less turns them off. */
    var interval: Int = 0
        set(value) {
            field = value
            restartTimer()
        }

    private val advance = object : Runnable {
        override fun run() {
            val count = adapter?.getItemCount() ?: 0
            if (count > 1) {
                currentPosition = (currentPosition + 1) % count
                showCurrentSlide()
            }
            scheduleNext()
        }
    }

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        imageView.setOnClickListener {
            if ((adapter?.getItemCount() ?: 0) > 0) onSlideClickListener?.onSlideClick(currentPosition)
        }
    }

    fun setOnSlideClickListener(onSlideClickListener: OnSlideClickListener) {
        this.onSlideClickListener = onSlideClickListener
    }

    private fun showCurrentSlide() {
        val current = adapter ?: return
        if (currentPosition < current.getItemCount()) current.onBindImageSlide(currentPosition, viewHolder)
    }

    private fun restartTimer() {
        slideHandler.removeCallbacks(advance)
        scheduleNext()
    }

    private fun scheduleNext() {
        if (isAttachedToWindow && interval > 0 && (adapter?.getItemCount() ?: 0) > 1) {
            slideHandler.postDelayed(advance, interval.toLong())
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        restartTimer()
    }

    override fun onDetachedFromWindow() {
        slideHandler.removeCallbacks(advance)
        super.onDetachedFromWindow()
    }

    companion object {
        private var imageLoadingService: ImageLoadingService? = null

        /** Sets the service every slide image is loaded through. */
        @JvmStatic
        fun init(imageLoadingService: ImageLoadingService) {
            this.imageLoadingService = imageLoadingService
        }

        internal fun requireImageLoadingService(): ImageLoadingService =
            imageLoadingService ?: throw IllegalStateException("Call Slider.init(ImageLoadingService) before binding slides")
    }
}
