/*
 * Loads the banner slider's images into an ImageView through Glide, from a URL or a resource id,
 * using the view's own context. A null view is skipped, and the third form also sets a placeholder
 * and an error drawable.
 */
package com.belsalio.app.service

import android.widget.ImageView
import com.bumptech.glide.Glide
import ss.com.bannerslider.ImageLoadingService

/**
 * The banner slider's image loader; Glide does the loading.
 */
class PicassoImageLoadingService : ImageLoadingService {

    override fun loadImage(url: String?, imageView: ImageView?) {
        imageView?.let { Glide.with(it.context).load(url).into(it) }
    }

    override fun loadImage(resource: Int, imageView: ImageView?) {
        imageView?.let { Glide.with(it.context).load(resource).into(it) }
    }

    override fun loadImage(url: String?, placeHolder: Int, errorDrawable: Int, imageView: ImageView?) {
        imageView?.let {
            Glide.with(it.context).load(url).placeholder(placeHolder).error(errorDrawable).into(it)
        }
    }
}
