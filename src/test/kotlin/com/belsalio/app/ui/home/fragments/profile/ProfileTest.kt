package com.belsalio.app.ui.home.fragments.profile

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.AppTest
import com.belsalio.app.R
import com.belsalio.app.singleton.Singleton
import com.belsalio.app.ui.home.HomeActivity
import com.github.dhaval2404.imagepicker.ImagePickerActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

/** A logged-in start as the app makes it (Splash -> Home), then the Profile tab. */
abstract class ProfileTest : AppTest() {

    /** The clock of the 2-second tap throttles, moved on by [click] so each tap counts. */
    val taps = TestScheduler()

    @Before
    fun throttleClock() {
        RxJavaPlugins.setComputationSchedulerHandler { taps }
    }

    @After
    fun clearSettings() {
        RxJavaPlugins.reset()
        System.clearProperty(ImagePickerActivity.SOURCE_PROPERTY)
    }

    /** Starts the app logged in as a seed member (as the stand-in server signs them in) and opens the Profile tab. */
    fun startProfile(member: String = "10245"): HomeActivity {
        startHome(member)
        waitFor("countries, currencies, complaint types") {
            Singleton.countriesList.isNotEmpty() && Singleton.currenciesList.isNotEmpty() &&
                Singleton.complainType.isNotEmpty() && Singleton.suppliersData.isNotEmpty()
        }
        home.set_bottom_Navigation(HomeActivity.PROFILE)
        waitFor("profile tab") { profile() != null }
        while (shadowOf(home).nextStartedActivity != null) Unit
        return home
    }

    /** The fragment shown in HomeActivity's container (the top of the current tab). */
    fun shown(): Fragment? = home.supportFragmentManager.fragments
        .lastOrNull { it.id == R.id.home_container && it.isAdded && !it.isDetached && !it.isHidden && it.view != null }

    fun profile(): ProfileFragment? = shown() as? ProfileFragment

    /** The fragment on top of the current tab, once it is of type [T]. */
    inline fun <reified T : Fragment> top(): T {
        waitFor("${T::class.java.simpleName} shown") { shown() is T }
        return shown() as T
    }

    fun click(v: View) {
        v.performClick()
        taps.advanceTimeBy(3, TimeUnit.SECONDS)
        waitFor { true }
    }

    /** The showing dialog or sheet, shown last, that holds the view [id]. */
    fun sheet(id: Int): Dialog {
        var d: Dialog? = null
        waitFor("sheet with ${context.resources.getResourceEntryName(id)}") {
            d = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }
            d != null
        }
        return d!!
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Lets the main looper run until the latest request's answer (or failure) has been handled. */
    fun answered() = waitFor("answer") { home.disposable!!.isDisposed }

    /**
     * Sends a request by [tap], which returns the screen it was sent from, and leaves that screen with back. The
     * request goes out only once the screen is gone, and its answer is then handled.
     */
    fun leaveBeforeAnswer(tap: () -> Fragment) {
        val held = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { held }
        val screen = tap()
        RxJavaPlugins.setIoSchedulerHandler(null)
        home.onBackPressed()
        waitFor("screen gone") { screen.activity == null }
        held.triggerActions()
        answered()
    }

    /** The next activity the app started from HomeActivity that [match]es, or null. */
    fun started(match: (Intent) -> Boolean): Intent? =
        generateSequence { shadowOf(home).nextStartedActivity }.firstOrNull(match)

    /** Row [i] of a list, laid out as it would be on screen. */
    fun row(rv: RecyclerView, i: Int): View {
        waitFor("row $i") {
            if (rv.findViewHolderForAdapterPosition(i) == null) {
                rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
                rv.layout(0, 0, 1080, 4000)
            }
            rv.findViewHolderForAdapterPosition(i) != null
        }
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** Opens the countries (or currencies) sheet by [field], types [query], and taps the first row, which must read [shown]. */
    fun searchAndPick(field: View, query: String, shown: String) {
        click(field)
        val sheet = sheet(R.id.rv_countries)
        val rv = sheet.findViewById<RecyclerView>(R.id.rv_countries)
        row(rv, 0)
        sheet.findViewById<EditText>(R.id.et_search).setText(query)
        assertEquals(shown, row(rv, 0).findViewById<TextView>(R.id.tv_country).text.toString())
        click(row(rv, 0))
    }

    /** Writes a small PNG and names it as the image the picker hands back. */
    fun givePickerImage(): File {
        val f = File.createTempFile("pick", ".png")
        FileOutputStream(f).use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        System.setProperty(ImagePickerActivity.SOURCE_PROPERTY, f.absolutePath)
        return f
    }

    /** Runs the picker the fragment started and hands its result back to the activity, as the system would. */
    fun finishPicker() {
        var intent: Intent? = null
        waitFor("picker started") {
            intent = generateSequence { shadowOf(home).nextStartedActivityForResult?.intent }
                .firstOrNull { it.component?.className == ImagePickerActivity::class.java.name }
            intent != null
        }
        val picker: Activity = Robolectric.buildActivity(ImagePickerActivity::class.java, intent).create().get()
        assertNotNull(shadowOf(picker).resultIntent)
        shadowOf(home).receiveResult(intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        waitFor { true }
    }
}
