/*
 * Follows the coupons tile from HomeFragment to the influencer list in
 * EarnwithmorePartnersFragment, then into CouponsFragment for the first influencer, where each of
 * the two coupons opens a bottom sheet. The first test checks the search filter and the layout
 * toggle. It then checks the shop coupon's copy, share and shop actions, and the restaurant
 * coupon's video and its hand-off to DinningFragment. The second test rewrites the seed data,
 * giving the shop coupon its own Arabic code and turning its web view off, so the shop link leaves
 * the app and the language preference picks the code shown.
 */
package com.belsalio.app.ui.home.fragments.home.fragments

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.belsalio.app.R
import com.belsalio.app.ui.home.fragments.WebViewFragment
import com.belsalio.app.ui.home.fragments.home.HomeFragment
import kotlinx.android.synthetic.main.fragment_coupons.view.*
import kotlinx.android.synthetic.main.fragment_earnwithmore_partners.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class CouponsFragmentTest : HomeTabTest() {

    /**
     * A getter, so each use reads the service from the current context.
     */
    private val clipboard get() = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    /**
     * Waits for CouponsFragment and both of its coupons, taps row i, and returns the bottom sheet
     * shown last. In the served data, index 0 is the restaurant coupon and 1 the shop coupon.
     */
    private fun openCoupon(i: Int): android.app.Dialog {
        val coupons = waitTop<CouponsFragment>()
        waitFor("coupons") { coupons.rootView.rv_coupans.adapter!!.itemCount == 2 }
        coupons.rootView.rv_coupans.row(i).performClick()
        return sheet()
    }

    @Test
    fun influencersSearchToggleAndTheirCouponsSheet() {
        startHome()
        (top() as HomeFragment).rootView.findViewById<View>(R.id.cont_coupons).performClick()
        val earn = waitTop<EarnwithmorePartnersFragment>()
        val list = earn.rootView.rv_influencers
        waitFor("influencers") { list.adapter!!.itemCount == 2 }
        assertEquals(listOf("Hala Eats", "Fit with Faisal"), list.texts(R.id.tv_name_influencer))
        // The search narrows and widens again as the text changes.
        earn.rootView.et_search.setText("fitx")
        assertEquals(0, list.adapter!!.itemCount)
        // Lowercase "f" still matches "Fit with Faisal", so the search ignores case, and "Hala
        // Eats" holds no f.
        earn.rootView.et_search.setText("f")
        assertEquals(listOf("Fit with Faisal"), list.texts(R.id.tv_name_influencer))
        earn.rootView.et_search.setText("")
        // With the search cleared, rows start in the compact layout with cont_large gone, and
        // iv_changeview switches them to the large one.
        assertEquals(View.GONE, list.row(0).findViewById<View>(R.id.cont_large).visibility)
        earn.rootView.iv_changeview.performClick()
        assertEquals(View.VISIBLE, list.row(0).findViewById<View>(R.id.cont_large).visibility)

        // Hala's coupons; the shop coupon copies its code, shares it and opens the shop.
        list.row(0).performClick()
        var bsd = openCoupon(1)
        // Row 1's tv_name_influencer shows the offer text, not a name.
        assertEquals("10% OFF", waitTop<CouponsFragment>().rootView.rv_coupans.texts(R.id.tv_name_influencer)[1])
        bsd.findViewById<TextView>(R.id.cont_copy).performClick()
        assertEquals("HALA10", clipboard.primaryClip!!.getItemAt(0).text.toString())
        bsd.findViewById<View>(R.id.btn_share).performClick()
        val share = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Join Extra Miles to Enjoy 10% discount on ShopMore Online"))
        // Emptying the clipboard here makes the next assert prove that shop-now copies the code by
        // itself, not that cont_copy's copy is left over.
        clipboard.setPrimaryClip(ClipData.newPlainText("code", ""))
        bsd.findViewById<View>(R.id.cont_shopnow).performClick()
        assertEquals("HALA10", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("${server.baseUrl()}web/shopmore/en", waitTop<WebViewFragment>().requireArguments().getString("WEB_VIEW_URL"))
        // Back returns to CouponsFragment, which openCoupon waits for.
        home.onBackPressed()

        // The restaurant coupon plays its video and opens its restaurant.
        bsd = openCoupon(0)
        bsd.findViewById<View>(R.id.cont_watch_coverage).performClick()
        assertEquals("${server.baseUrl()}web/video/hala-alfanar", waitTop<WebViewFragment>().requireArguments().getString("WEB_VIEW_URL"))
        home.onBackPressed()
        // A new sheet is opened after coming back from the video web view.
        openCoupon(0).findViewById<View>(R.id.cont_shopnow_new).performClick()
        val dining = waitTop<DinningFragment>().requireArguments()
        // DinningFragment receives the restaurant and the restaurant coupon's own code as
        // arguments.
        assertEquals("501", dining.getString("restaurant_id"))
        assertEquals("HALA15", dining.getString("inf_coupon_resturant_code"))
    }

    @Test
    fun shopCouponOutsideTheWebViewOpensOutsideAndArabicShowsItsOwnCode() {
        // The replacements must match the seed text exactly, or the seed is served unchanged.
        serveSeed { it.replace(""""inf_coupon_code_ar": "HALA10"""", """"inf_coupon_code_ar": "HALA10AR"""")
            .replace(""""inf_web_view_enabled": true}""", """"inf_web_view_enabled": false}""") }
        startHome()
        (top() as HomeFragment).rootView.findViewById<View>(R.id.cont_coupons).performClick()
        val list = waitTop<EarnwithmorePartnersFragment>().rootView.rv_influencers
        waitFor("influencers") { list.adapter!!.itemCount == 2 }
        list.row(0).performClick()
        var bsd = openCoupon(1)
        // In English the plain code is shown even though the Arabic one now differs.
        assertEquals("HALA10", bsd.findViewById<TextView>(R.id.tv_code).text.toString())
        bsd.findViewById<View>(R.id.cont_shopnow).performClick()
        var out: Intent? = null
        // Earlier started activities carry a component, and the browser intent is the first one
        // without.
        waitFor("browser") { out = shadowOf(home).nextStartedActivity; out != null && out!!.component == null }
        assertEquals(Intent.ACTION_VIEW, out!!.action)
        assertEquals("${server.baseUrl()}web/shopmore/en", out!!.dataString)

        // commit writes at once, so the next sheet reads "ar".
        prefs().edit().putString("language", "ar").commit()
        bsd = openCoupon(1)
        assertEquals("HALA10AR", bsd.findViewById<TextView>(R.id.tv_code).text.toString())
    }
}
