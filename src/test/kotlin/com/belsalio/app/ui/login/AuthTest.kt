package com.belsalio.app.ui.login

import android.app.Activity
import android.content.Intent
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.AppTest
import com.belsalio.app.models.home.network.login.LoginModel
import com.belsalio.app.singleton.Singleton
import com.belsalio.app.ui.splash.SelectionActivity
import com.belsalio.app.ui.splash.SplashActivity
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_splash.*
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Sign-in and sign-up screens, reached the way the app reaches them. */
abstract class AuthTest : AppTest() {

    /** A fresh start: the splash loads its lists, English is picked, then the selection screen's [viewId] is tapped. */
    fun <T : Activity> fromSelection(viewId: Int, cls: Class<T>): T {
        Singleton.countriesList.clear()
        Singleton.partnersAndReferals.clear()
        Singleton.userCommunicationDetailsData.clear()
        Singleton.isSignup = false
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitFor("splash lists") {
            Singleton.countriesList.isNotEmpty() && Singleton.partnersAndReferals.isNotEmpty() &&
                Singleton.userCommunicationDetailsData.isNotEmpty()
        }
        splash.cont_english.performClick()
        val selection = next(splash, SelectionActivity::class.java)
        selection.findViewById<View>(viewId).performClick()
        return next(selection, cls)
    }

    /** Builds the activity that [from] started last, which must be [cls]. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent?.component?.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Waits until [from] starts an activity, then builds it; it must be [cls]. */
    fun <T : Activity> waitNext(from: Activity, cls: Class<T>): T {
        waitFor("${cls.simpleName} started") { shadowOf(from).peekNextStartedActivity() != null }
        return next(from, cls)
    }

    /** Waits until [from] starts an activity and returns its class name. */
    fun waitStarted(from: Activity, what: String): String? {
        var started: Intent? = null
        waitFor(what) { started = shadowOf(from).nextStartedActivity; started != null }
        return started!!.component?.className
    }

    /** The text of the latest toast, plain or Toasty (whose text view is child 1). */
    fun toastText(): String? = ShadowToast.getTextOfLatestToast()
        ?: ((ShadowToast.getLatestToast()?.view as? ViewGroup)?.getChildAt(1) as? TextView)?.text?.toString()

    /** The bottom sheet shown last (the loader is a plain dialog). */
    fun latestSheet() = ShadowDialog.getShownDialogs().filterIsInstance<BottomSheetDialog>().last()

    /** Lays the list out and taps its row at [position]. */
    fun clickRow(list: RecyclerView, position: Int) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** Picks the country named [name] in the countries sheet that is showing. */
    fun pickCountry(name: String) {
        val sheet = latestSheet()
        val list = sheet.findViewById<RecyclerView>(com.belsalio.app.R.id.rv_countries)!!
        val countries = Singleton.getCountriesList(context)
        clickRow(list, countries.indexOfFirst { it.name == name })
    }

    /**
     * Types [query] in the search of the countries sheet that is showing, whose list is laid out, and taps the first
     * row the next frame shows, which must read [name].
     */
    fun searchCountry(query: String, name: String) {
        val sheet = latestSheet()
        val list = sheet.findViewById<RecyclerView>(com.belsalio.app.R.id.rv_countries)!!
        val layOut = {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
        }
        layOut()
        sheet.findViewById<EditText>(com.belsalio.app.R.id.et_search)!!.setText(query)
        layOut()
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(name, row.findViewById<TextView>(com.belsalio.app.R.id.tv_country).text.toString())
        row.performClick()
    }

    fun savedUser(): LoginModel? = Gson().fromJson(prefs().getString("user", ""), LoginModel::class.java)

    /**
     * What Google's sign-in screen hands back: the intent its sign-in activity returns, carrying the account
     * under "googleSignInAccount". The account is made with the served library's own factory
     * (GoogleSignInAccount.zaa: id, idToken, email, displayName, givenName, familyName, photoUrl,
     * expirationTimeSecs, obfuscatedIdentifier, grantedScopes).
     */
    fun googleResult(id: String, name: String, email: String, idToken: String? = null): Intent {
        val account = GoogleSignInAccount.zaa(id, idToken, email, name, null, null, null,
            System.currentTimeMillis() / 1000 + 3600, id, emptySet())
        return Intent().putExtra("googleSignInAccount", account)
    }

    /** A Google ID token (a JWT, unsigned here) with the account's claims. */
    fun googleIdToken(id: String, name: String, email: String): String {
        fun b64(s: String) = Base64.encodeToString(s.toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        return b64("{\"alg\":\"RS256\"}") + "." +
            b64("{\"sub\":\"$id\",\"email\":\"$email\",\"name\":\"$name\"}") + ".sig"
    }
}
