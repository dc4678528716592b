/*
 * Pays for a dining reward by card from start to end. A 200 bill's first reward is picked and card
 * payment is chosen, which makes home start CardPaymentActivtiy for a result, with a redirect_url.
 * Each test builds that activity from the same intent, follows links read from the served payment
 * page and hands the result back to home. A paid page returns RESULT_OK and raises the member's
 * saving on the server from 295.50 to 325.50. The cancel link and the back button return
 * RESULT_CANCELED and leave the saving as it was.
 */
package com.belsalio.app.ui.home

import android.app.Activity
import android.view.View
import android.webkit.WebView
import com.belsalio.app.R
import com.belsalio.app.ui.home.fragments.home.HomeFragment
import com.belsalio.app.ui.home.fragments.home.fragments.DiningTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowToast
import java.net.URL

class CardPaymentActivtiyTest : DiningTest() {

    /** Reward 0 of offer 0 for 200, paid by card: the payment order is posted and the page opens. */
    private fun payByCard(): ShadowActivity.IntentForResult {
        val rewards = openRewards(openDining(), "200")
        row(rewards, R.id.rv_selectreward, 0).performClick()
        sheet().findViewById<View>(R.id.cont_cardp)!!.performClick()
        // Peeking leaves the intent queued, so the next call still returns it. Waiting is needed
        // because the payment order is posted first and the page starts only when the answer
        // arrives.
        waitFor("payment page started") { shadowOf(home).peekNextStartedActivityForResult() != null }
        return shadowOf(home).nextStartedActivityForResult
    }

    /**
     * Reads the page the WebView last loaded over HTTP and takes the href of the anchor with the
     * given id. The pattern needs id before href, in double quotes. The !! fails the test when no
     * such anchor exists.
     */
    private fun link(web: WebView, id: String): String =
        Regex("id=\"$id\" href=\"([^\"]+)\"").find(URL(shadowOf(web).lastLoadedUrl).readText())!!.groupValues[1]

    /** The user taps the page's link [id]: the WebView navigates to it and the client hears of it. */
    private fun follow(web: WebView, id: String) {
        val link = link(web, id)
        val client = shadowOf(web).webViewClient
        // Unless the client takes the link over, the WebView loads it itself.
        if (!client.shouldOverrideUrlLoading(web, link)) web.loadUrl(link)
        // The shadow WebView fetches nothing, so the page is read here to make the request reach
        // the server as a real load would.
        URL(shadowOf(web).lastLoadedUrl).readText()
        // No client callbacks fire on their own, so the finished load is reported by hand. The
        // result checked afterwards comes from what the client does here.
        client.onPageFinished(web, shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun paidPageReturnsOkAndTheTabGoesBackToHome() {
        val req = payByCard()
        val card = Robolectric.buildActivity(CardPaymentActivtiy::class.java, req.intent).setup().get()
        val web = card.findViewById<WebView>(R.id.mWebview)
        assertEquals(req.intent.getStringExtra("redirect_url"), shadowOf(web).lastLoadedUrl)
        follow(web, "pay")
        assertEquals(Activity.RESULT_OK, shadowOf(card).resultCode)
        assertTrue(card.isFinishing)
        // Robolectric does not deliver results by itself. receiveResult passes the result to home,
        // which must then show the home tab again.
        shadowOf(home).receiveResult(req.intent, Activity.RESULT_OK, shadowOf(card).resultIntent)
        assertTrue(top() is HomeFragment)
        // This is 30 more than the 295.50 that a canceled payment leaves.
        assertEquals("325.50", serverProfile()["member_total_saving"].asString)
    }

    @Test
    fun aLinkOnThePageIsLoadedOnceByTheWebViewItself() {
        val req = payByCard()
        val web = Robolectric.buildActivity(CardPaymentActivtiy::class.java, req.intent).setup().get()
            .findViewById<WebView>(R.id.mWebview)
        // False means the client does not take the link over. The WebView then loads it once
        // itself, and the last loaded URL stays the redirect.
        assertFalse(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, link(web, "pay")))
        assertEquals(req.intent.getStringExtra("redirect_url"), shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun errorPageOrBackReturnsCanceled() {
        val req = payByCard()
        val card = Robolectric.buildActivity(CardPaymentActivtiy::class.java, req.intent).setup().get()
        follow(card.findViewById(R.id.mWebview), "cancel")
        assertEquals(card.getString(R.string.payment_failed_please_try_again), ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_CANCELED, shadowOf(card).resultCode)
        assertTrue(card.isFinishing)
        shadowOf(home).receiveResult(req.intent, Activity.RESULT_CANCELED, null)
        assertTrue(top() is HomeFragment)
        // The seed's saving is unchanged, so the cancel link records no payment.
        assertEquals("295.50", serverProfile()["member_total_saving"].asString)

        // The same intent builds a second activity, so the back button is checked on its own.
        val again = Robolectric.buildActivity(CardPaymentActivtiy::class.java, req.intent).setup().get()
        again.findViewById<View>(R.id.iv_back).performClick()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).resultCode)
        assertTrue(again.isFinishing)
    }
}
