/*
 * Checks the two document screens opened from the home tab. The web view comes from a banner
 * slide, and its back key walks back through its history before leaving. The PDF view comes from a
 * dining offer, and its download must reach the viewer. Robolectric's WebView loads nothing and
 * keeps no history, so history entries are pushed by hand. The PDF renderer's native code is
 * absent, so delivery is judged from the error the viewer logs.
 */
package com.belsalio.app.ui.home.fragments

import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.R
import com.belsalio.app.ui.home.HomeTest
import com.belsalio.app.ui.home.fragments.home.HomeFragment
import kotlinx.android.synthetic.main.fragment_home.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

class WebAndPdfViewTest : HomeTest() {

    @Test
    fun webViewShowsPageAndBackGoesThroughItsHistory() {
        val home = startHome()
        waitFor("slides") { home.banner_slider.adapter?.getItemCount() == 2 }
        (home.banner_slider.getChildAt(0) as ImageView).performClick()
        waitFor("web view") { shown(home) is WebViewFragment }
        val page = shown(home).requireView()
        val web = page.findViewById<WebView>(R.id.wv_links)
        val booking = web.url!!
        // The URL is the tracked booking link, and the header names the section.
        assertTrue(booking, booking.contains("/web/stayeasy/book?tid="))
        assertEquals("Hotels", page.findViewById<TextView>(R.id.tv_header_web_view).text.toString())
        // A link tapped on the page opens in the same view (the shadow WebView keeps no history of its own).
        shadowOf(web).pushEntryToHistory(booking)
        // True means the client took the link over and loaded it into the same view itself.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, server.baseUrl() + "web/stayeasy/rooms"))
        assertEquals(server.baseUrl() + "web/stayeasy/rooms", web.url)
        shadowOf(web).pushEntryToHistory(web.url)
        // A back key press is sent as a down event and then an up event.
        home.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        home.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        // Back inside the page returns to the previous entry and keeps the screen.
        assertTrue(shown(home) is WebViewFragment)
        assertEquals(booking, web.url)
        // The header's back button leaves the screen whatever history it holds.
        page.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(shown(home) is HomeFragment)
    }

    @Test
    fun pdfViewDownloadsTheDocumentOverHttpsAndHandsItToTheViewer() {
        val home = startHome()
        home.cont_dinning.performClick()
        val rows = { home.findViewById<RecyclerView>(R.id.rv_dinning) }
        waitFor("dining offers") { rows()?.findViewHolderForAdapterPosition(0) != null }
        // Opens the first offer's PDF.
        rows().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_pdf).performClick()
        waitFor("pdf view") { shown(home) is PDFFragment }
        val page = shown(home).requireView()
        assertEquals("Al Fanar Restaurant", page.findViewById<TextView>(R.id.tv_header_web_view).text.toString())
        // The viewer reads the whole download, then its native renderer (no build of it for this machine) fails: a
        // failed or refused download would hand it no stream and fail with a NullPointerException instead.
        waitFor("download handed to the viewer") {
            ShadowLog.getLogsForTag("PDFView").any { it.throwable is UnsatisfiedLinkError && it.throwable.message!!.contains("nativeOpenMemDocument") }
        }
        // The progress bar is hidden once the document has reached the viewer.
        assertFalse(page.findViewById<ContentLoadingProgressBar>(R.id.progress_pdf).isShown)
    }
}
