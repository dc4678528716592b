// Stand-in for Banner Slider (package ss.com.bannerslider), which no registry here serves: only the members this app calls.
package ss.com.bannerslider.viewholder

import android.widget.ImageView
import androidx.annotation.DrawableRes
import ss.com.bannerslider.Slider

/** Holds the image view of a slide; the bind calls load through the service given to Slider.init. */
class ImageSlideViewHolder(val imageView: ImageView) {

    fun bindImageSlide(url: String) {
        Slider.requireImageLoadingService().loadImage(url, imageView)
    }

    fun bindImageSlide(@DrawableRes imageDrawable: Int) {
        Slider.requireImageLoadingService().loadImage(imageDrawable, imageView)
    }
}
