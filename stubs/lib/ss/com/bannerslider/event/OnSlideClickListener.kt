// Stand-in for Banner Slider (package ss.com.bannerslider), which no registry here serves: only the members this app calls.
package ss.com.bannerslider.event

/** Told which slide was tapped. */
interface OnSlideClickListener {
    fun onSlideClick(position: Int)
}
