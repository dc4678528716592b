/*
 * Checks the contact screen's two bottom sheets. The email sheet starts a chooser that wraps a
 * mailto send intent. The phone sheet asks for CALL_PHONE through Dexter, and no call intent is
 * started before that. The permission is granted on the Robolectric shadow application and then
 * passed to Dexter's activity as a request result, after which the call intent with the number is
 * started.
 */
package com.belsalio.app.ui.home.fragments.profile

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.TextView
import com.belsalio.app.R
import com.belsalio.app.ui.home.fragments.profile.fragments.ContactUsFragment
import com.karumi.dexter.DexterActivity
import kotlinx.android.synthetic.main.fragment_contact_us.view.*
import kotlinx.android.synthetic.main.fragment_profile.view.cont_contactus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ContactUsFragmentTest : ProfileTest() {

    @Test
    fun emailSheetOpensMailChooserAndPhoneSheetDialsAfterCallPermission() {
        startProfile()
        // The app's own location request at start is left open here (no one answers it); closing
        // Dexter's screen ends it, as leaving that screen would.
        Robolectric.buildActivity(DexterActivity::class.java).create().destroy()
        click(profile()!!.requireView().cont_contactus)
        val v = top<ContactUsFragment>().requireView()
        click(v.cont_email)
        val email = sheet(R.id.tv_type)
        assertEquals(context.getString(R.string.send_an_email), email.findViewById<TextView>(R.id.tv_type).text.toString())
        click(email.findViewById(R.id.cont_send))
        // The chooser's EXTRA_INTENT carries the actual mail intent, which is checked instead of
        // the chooser.
        val mail = started { it.action == Intent.ACTION_CHOOSER }!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.scheme)
        assertEquals("support@belsalio.example", mail.data!!.schemeSpecificPart)

        click(v.cont_phone)
        val call = sheet(R.id.tv_type)
        assertEquals(context.getString(R.string.call) + " 80023572546", call.findViewById<TextView>(R.id.tv_type).text.toString())
        click(call.findViewById(R.id.cont_send))
        // Dexter asks from its own activity, so that activity is built from the intent the app
        // started, and its recorded permission request is read.
        val ask = Robolectric.buildActivity(DexterActivity::class.java,
            started { it.component?.className == DexterActivity::class.java.name }).create()
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(ask.get()).lastRequestedPermission.requestedPermissions.single())
        // No call yet, because the permission request has not been answered.
        assertNull(started { it.action == Intent.ACTION_CALL })
        // Granted on the shadow application first, so permission checks made after the result see
        // it as held.
        shadowOf(context as android.app.Application).grantPermissions(Manifest.permission.CALL_PHONE)
        ask.get().onRequestPermissionsResult(shadowOf(ask.get()).lastRequestedPermission.requestCode,
            arrayOf(Manifest.permission.CALL_PHONE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        // A wait on a condition that is already true, used only to let pending work run before the
        // call intent is looked up.
        waitFor { true }
        assertEquals("tel:80023572546", started { it.action == Intent.ACTION_CALL }!!.dataString)
        // Destroys the Dexter activity built for the request.
        ask.destroy()
    }
}
