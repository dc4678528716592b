/*
 * Opens the notification list from the profile and taps the first of two notifications. Its sheet
 * must show the title and the HTML body loaded into a WebView. The tap marks the notification read
 * on the server, so reopening the list shows only the other one.
 */
package com.belsalio.app.ui.home.fragments.profile

import android.webkit.WebView
import android.widget.TextView
import com.belsalio.app.R
import com.belsalio.app.ui.home.fragments.profile.fragments.NotificationFragment
import kotlinx.android.synthetic.main.fragment_notification.view.*
import kotlinx.android.synthetic.main.fragment_profile.view.cont_notification
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class NotificationFragmentTest : ProfileTest() {

    @Test
    fun tappedNotificationIsMarkedReadAndShowsItsHtml() {
        startProfile()
        click(profile()!!.requireView().cont_notification)
        val rv = top<NotificationFragment>().requireView().rv_notification
        waitFor("notifications") { rv.adapter?.itemCount == 2 }
        assertEquals("Miles pending", row(rv, 0).findViewById<TextView>(R.id.tv_title).text.toString())

        click(row(rv, 0))
        val sheet = sheet(R.id.tv_description)
        assertEquals("Miles pending", sheet.findViewById<TextView>(R.id.tv_title).text.toString())
        // The shadow's lastLoadData is the HTML string passed to the WebView; it must keep the
        // bold miles text and a full-width style.
        val html = shadowOf(sheet.findViewById<WebView>(R.id.tv_description)).lastLoadData.data
        assertTrue(html, html.contains("<b>350 miles</b>") && html.contains("width:100%"))
        // The server's counter is read as a string and becomes "1" once the mark-read call lands.
        waitFor("marked read") { serverProfile()["member_notifications"].asString == "1" }
        click(sheet.findViewById(R.id.cont_share))

        home.onBackPressed()
        click(top<ProfileFragment>().requireView().cont_notification)
        val again = top<NotificationFragment>().requireView().rv_notification
        // The read notification drops out, leaving one row.
        waitFor("list without the read one") { again.adapter?.itemCount == 1 }
        assertEquals("Weekend offer", row(again, 0).findViewById<TextView>(R.id.tv_title).text.toString())
    }
}
