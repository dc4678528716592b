// Stand-in for Banner Slider (package ss.com.bannerslider), which no registry here serves: only the members this app calls.
package ss.com.bannerslider

import android.widget.ImageView
import androidx.annotation.DrawableRes

/** Loads slide images into the slider's image view; given once to [Slider.init]. */
interface ImageLoadingService {
    fun loadImage(url: String?, imageView: ImageView?)

    fun loadImage(@DrawableRes resource: Int, imageView: ImageView?)

    fun loadImage(url: String?, @DrawableRes placeHolder: Int, @DrawableRes errorDrawable: Int, imageView: ImageView?)
}
