/*
 * Tests DinningFragment, the dining offers list that DiningTest reaches from the home tile of a
 * logged-in HomeActivity with location, camera and call permissions granted. It covers filtering
 * through the city and name sheets and listing by a partner id with that partner first. It also
 * covers each row's call, map, video, PDF, reference-link and share actions, and the use-offer
 * sheet, whose typed or scanned amount opens SelectYourRewardFragment. Outside screens are not
 * launched. Each is read from the shadow activity's queue of started activities. One test denies
 * the camera so the scan goes through Dexter's permission screen first.
 */
package com.belsalio.app.ui.home.fragments.home.fragments

import android.Manifest
import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.R
import com.belsalio.app.models.home.network.dinning.getdinning.GetDinningData
import com.belsalio.app.ui.home.fragments.PDFFragment
import com.belsalio.app.ui.home.fragments.WebViewFragment
import com.karumi.dexter.DexterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class DinningFragmentTest : DiningTest() {

    /**
     * Reads the tv_name of the row at pos after laying the list out.
     */
    private fun name(f: DinningFragment, pos: Int) = row(f, R.id.rv_dinning, pos).findViewById<TextView>(R.id.tv_name).text.toString()

    @Test
    fun listsOffersOfTheServiceAndFiltersByCityAndName() {
        val f = openDining()
        // The served data holds three offers.
        assertEquals(3, rows(f, R.id.rv_dinning))

        f.requireView().findViewById<View>(R.id.cont_city).performClick()
        val cityQuery = sheet().findViewById<EditText>(R.id.et_name)!!
        // Typing "Ax" then "A" checks that the city list widens again when the text gets shorter,
        // ending with one city for "A".
        cityQuery.setText("Ax")
        cityQuery.setText("A")
        val cities = sheet().findViewById<RecyclerView>(R.id.rv_search_city)!!
        assertEquals(1, cities.adapter!!.itemCount)
        item(cities, 0).performClick()
        // Choosing that city narrows the offers from three to one.
        assertEquals(1, rows(f, R.id.rv_dinning))
        assertEquals("Wok Street", name(f, 0))
        Thread.sleep(1100) // the button takes one tap a second
        f.requireView().findViewById<View>(R.id.cont_city).performClick()
        // "D" also matches one city. The sheet is then dismissed without a choice, which leaves
        // the city filter as it was.
        sheet().findViewById<EditText>(R.id.et_name)!!.setText("D")
        assertEquals(1, sheet().findViewById<RecyclerView>(R.id.rv_search_city)!!.adapter!!.itemCount)
        sheet().dismiss()

        f.requireView().findViewById<View>(R.id.cont_name).performClick()
        val names = sheet().findViewById<RecyclerView>(R.id.rv_search_city)!!
        sheet().findViewById<EditText>(R.id.et_name)!!.setText("Zaf")
        // The name sheet reuses the rv_search_city and et_name ids of the city sheet.
        item(names, 0).performClick()
        assertEquals(1, rows(f, R.id.rv_dinning))
        // Zafran appears although the city filter showed only Wok Street, so a chosen name is not
        // narrowed by the city chosen before.
        assertEquals("Zafran Indian Bistro", name(f, 0))
    }

    @Test
    fun listsByPartnerIdWithThatPartnerFirst() {
        startHome()
        // Opened with partner 503 in category 4 instead of from the tile, as another screen would
        // open it.
        home.fragNavController.pushFragment(DinningFragment().apply { arguments = bundleOf("restaurant_id" to "503", "categoryId" to "4") })
        val f = top() as DinningFragment
        waitFor("offers") { rows(f, R.id.rv_dinning) > 0 }
        assertEquals(3, rows(f, R.id.rv_dinning))
        // All three offers still show, with partner 503, Wok Street, moved to the top.
        assertEquals("Wok Street", name(f, 0))
    }

    @Test
    fun callsAfterThePermissionOpensMapsVideoPdfAndReferenceLink() {
        val f = openDining()
        val row = row(f, R.id.rv_dinning, 0) // Al Fanar: video opens in the browser, PDF and reference link in the app
        row.findViewById<View>(R.id.tv_contactus).performClick()
        // The contact sheet names the number, and cont_send starts ACTION_CALL with a tel URI,
        // which relies on the CALL_PHONE grant from DiningTest.
        assertEquals("Call +97142329966", sheet().findViewById<TextView>(R.id.tv_type)!!.text.toString())
        sheet().findViewById<View>(R.id.cont_send)!!.performClick()
        val call = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:+97142329966", call.dataString)

        row.findViewById<View>(R.id.cont_location).performClick()
        // The map action builds a directions URL from the row's coordinates, with the comma
        // between them encoded as %2C.
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=25.2220%2C55.3530", shadowOf(home).nextStartedActivity.dataString)

        row.findViewById<View>(R.id.cont_watch_coverage).performClick()
        // The video leaves the app through a started activity, while the reference link below
        // stays in the app as a WebViewFragment.
        assertEquals(server.baseUrl() + "web/video/alfanar", shadowOf(home).nextStartedActivity.dataString)

        row.findViewById<View>(R.id.iv_refurl).performClick()
        assertEquals(server.baseUrl() + "web/alfanar", (top() as WebViewFragment).requireArguments().getString("WEB_VIEW_URL"))
        home.onBackPressed()

        // The row is looked up again after the back press rather than reusing the earlier view.
        row(f, R.id.rv_dinning, 0).findViewById<View>(R.id.iv_pdf).performClick()
        val pdf = top() as PDFFragment
        assertEquals("Al Fanar Restaurant", pdf.requireArguments().getString("PDF_TITLE"))
        // The PDF URL is built on httpsBaseUrl, unlike the other links, which use baseUrl.
        assertEquals(server.httpsBaseUrl() + "docs/Al-Fanar-menu.pdf", pdf.requireArguments().getString("PDF_URL"))
    }

    @Test
    fun offerWithoutLinksSaysSo() {
        val f = openDining()
        val row = row(f, R.id.rv_dinning, 1) // Zafran has no video, PDF or reference link
        row.findViewById<View>(R.id.cont_watch_coverage).performClick()
        // Each missing link gives its own toast instead of opening anything.
        assertEquals(home.getString(R.string.video_not_found), ShadowToast.getTextOfLatestToast())
        row.findViewById<View>(R.id.iv_pdf).performClick()
        assertEquals(home.getString(R.string.pdf_url_not_found), ShadowToast.getTextOfLatestToast())
        row.findViewById<View>(R.id.iv_refurl).performClick()
        assertEquals(home.getString(R.string.reference_url_not_found), ShadowToast.getTextOfLatestToast())
        // None of the three taps left the list.
        assertTrue(top() is DinningFragment)
    }

    @Test
    fun sharesToAnInstalledAppAndSaysWhenTheAppIsMissing() {
        val share = Intent(Intent.ACTION_SEND).setType("text/plain")
        // Registering a handler for plain-text ACTION_SEND makes the cont_facebook target count as
        // installed. The cont_twitter target has no handler, so it counts as missing.
        shadowOf(context.packageManager).addResolveInfoForIntent(share, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.facebook.katana"; name = "com.facebook.composer.Share" }
        })
        val f = openDining()
        row(f, R.id.rv_dinning, 0).findViewById<View>(R.id.iv_share).performClick()
        // The sheet shows the offer's percent followed by the localized word for discount.
        assertEquals("15% " + home.getString(R.string.discount), sheet().findViewById<TextView>(R.id.tv_facebook_discount)!!.text.toString())
        sheet().findViewById<View>(R.id.cont_facebook)!!.performClick()
        sheet().findViewById<View>(R.id.cont_copy)!!.performClick()
        // After choosing the target, cont_copy both starts the share to that package and puts the
        // same text on the clipboard.
        val sent = shadowOf(home).nextStartedActivity
        assertEquals("com.facebook.katana", sent.component!!.packageName)
        assertEquals("Enjoy 15% off at Al Fanar Restaurant with Belsalio!", sent.getStringExtra(Intent.EXTRA_TEXT))
        val clip = home.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("Enjoy 15% off at Al Fanar Restaurant with Belsalio!", clip.primaryClip!!.getItemAt(0).text.toString())

        row(f, R.id.rv_dinning, 0).findViewById<View>(R.id.iv_share).performClick()
        sheet().findViewById<View>(R.id.cont_twitter)!!.performClick()
        sheet().findViewById<View>(R.id.cont_copy)!!.performClick()
        // With no handler for this target, only a toast appears.
        assertEquals(home.getString(R.string.twitter_app_is_not_found), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun billAmountTypedOrScannedOpensTheRewardsForThatRestaurant() {
        val f = openDining()
        row(f, R.id.rv_dinning, 1).findViewById<View>(R.id.cont_useoffer).performClick()
        val amountSheet = sheet()
        // Next with no amount typed keeps the sheet open and the list on top.
        amountSheet.findViewById<View>(R.id.bsd_cont_next)!!.performClick()
        assertTrue(amountSheet.isShowing)
        assertTrue(top() is DinningFragment)

        amountSheet.findViewById<View>(R.id.bsd_qr_amount)!!.performClick()
        // scan hands "250" to the scanner activity and returns its result to HomeActivity, which
        // writes it into the amount field.
        scan("250")
        assertEquals("250", amountSheet.findViewById<EditText>(R.id.bsd_edt_amount)!!.text.toString())
        amountSheet.findViewById<View>(R.id.bsd_cont_next)!!.performClick()
        val rewards = top() as SelectYourRewardFragment
        assertEquals("250", rewards.requireArguments().getString("amount"))
        // Row 1's offer, partner 502, is stored in the view model as the selected dining item for
        // the rewards screen.
        assertEquals("502", (home.homeViewModel.selectedDinning.value as GetDinningData).partnerDetailId)
        waitFor("rewards") { rows(rewards, R.id.rv_selectreward) > 0 }
        // For this offer and an amount of 250, the first reward shows 50.00.
        assertEquals("50.00", row(rewards, R.id.rv_selectreward, 0).findViewById<TextView>(R.id.tv_count).text.toString())
    }

    @Test
    fun cameraDeniedOnceIsAskedForAgainAndThenScans() {
        shadowOf(context as Application).denyPermissions(Manifest.permission.CAMERA)
        // Camera denied with a rationale allowed, so the scan tap must go through Dexter's
        // permission screen.
        shadowOf(context.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        val f = openDining()
        row(f, R.id.rv_dinning, 1).findViewById<View>(R.id.cont_useoffer).performClick()
        val amountSheet = sheet()
        amountSheet.findViewById<View>(R.id.bsd_qr_amount)!!.performClick()
        var started: Intent? = null
        // Skips any screens started earlier until Dexter's activity appears.
        waitFor("permission screen") { started = shadowOf(home).nextStartedActivity; started?.component?.className == DexterActivity::class.java.name }
        val ask = Robolectric.buildActivity(DexterActivity::class.java, started).create()
        // Only create is run, and the shadow records the permission request that the activity
        // made.
        val asked = shadowOf(ask.get()).lastRequestedPermission
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions.single())
        shadowOf(context as Application).grantPermissions(Manifest.permission.CAMERA)
        // The grant is made first, then the result is delivered to the activity as the system
        // would after the user allows.
        ask.get().onRequestPermissionsResult(asked.requestCode, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        waitFor { true }
        scan("250")
        assertEquals("250", amountSheet.findViewById<EditText>(R.id.bsd_edt_amount)!!.text.toString())
    }
}
