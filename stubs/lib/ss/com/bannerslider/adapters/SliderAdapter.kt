// Stand-in for Banner Slider (package ss.com.bannerslider), which no registry here serves: only the members this app calls.
package ss.com.bannerslider.adapters

import ss.com.bannerslider.viewholder.ImageSlideViewHolder

/** Supplies the slides: how many there are, and what image each position shows. */
abstract class SliderAdapter {
    abstract fun getItemCount(): Int

    abstract fun onBindImageSlide(position: Int, imageSlideViewHolder: ImageSlideViewHolder)
}
