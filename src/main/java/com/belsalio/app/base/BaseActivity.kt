/*
 * Serves as a shared open base activity that subclasses inherit for locale handling, theming,
 * navigation with transition animations, stored preferences, dialogs, toasts and small view
 * helpers. Every preference here is kept in one private SharedPreferences file named "language".
 * The theme code, locale, login details, saved user JSON, flags and counters therefore share one
 * store, and clear_SharedPreferences wipes them all together. onCreate applies the stored theme
 * before super.onCreate, then passes lifecycle calls to localeDelegate so the chosen locale stays
 * in force. Navigation helpers start an activity, pick a transition pair from an integer code and
 * optionally finish the caller; the Rx variants feed throttled clicks into those same helpers.
 */
package com.belsalio.app.base

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.R
import com.belsalio.app.custom.textview.BoldTextView
import com.belsalio.app.models.home.network.login.LoginModel
import com.belsalio.app.network.APIService
import com.belsalio.app.network.RetrofitClient
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.jakewharton.rxbinding2.view.RxView
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.skydoves.powermenu.OnMenuItemClickListener
import com.skydoves.powermenu.PowerMenu
import com.skydoves.powermenu.PowerMenuItem
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.zeugmasolutions.localehelper.LocaleHelper
import com.zeugmasolutions.localehelper.LocaleHelperActivityDelegate
import com.zeugmasolutions.localehelper.LocaleHelperActivityDelegateImpl
import es.dmoral.toasty.Toasty
import io.reactivex.disposables.Disposable
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import retrofit2.HttpException

/**
 * Open and with no abstract members, so a subclass overrides only what it needs and inherits every
 * helper as is.
 */
open class BaseActivity : AppCompatActivity() {
    /**
     * lateinit: reading it before a subclass assigns a dialog throws
     * UninitializedPropertyAccessException, because this class never assigns it.
     */
    lateinit var areYouSureBottomSheet: BottomSheetDialog
    /**
     * onDestroy disposes only the subscription held here at that moment; assigning a new one
     * replaces the reference without disposing the earlier one.
     */
    var disposable: Disposable? = null
    /**
     * Created eagerly when the activity object is built, because attachBaseContext and getDelegate
     * call it before onCreate runs.
     */
    val localeDelegate: LocaleHelperActivityDelegate = LocaleHelperActivityDelegateImpl()

    /**
     * Builds a new client on every call and also stores it in retroClient, so later code can read
     * the field instead of building again.
     */
    fun createRetroClient():APIService {
        retroClient = RetrofitClient.create(this)
        return retroClient!!
    }

    /**
     * Built on the first pBar call and then reused. Since it is not cancellable, neither back
     * presses nor outside touches close it; only pBar(0) does.
     */
    private val progressbar: AlertDialog by lazy {
        AlertDialog.Builder(this@BaseActivity)
            .setView(R.layout.dialog_loader)
            .setCancelable(false)
            .create()
    }

    companion object {
        /**
         * Width modes for popupDisplay: MATCHCONT sizes the menu to the anchor's measured width,
         * while WRAPCONT leaves PowerMenu's own width in place.
         */
        const val POPUPDISPLAY_MATCHCONT=1
        const val POPUPDISPLAY_WRAPCONT=2
        private const val TAG = "MyBase"
    }

    /**
     * Reads the "version" node from Firebase Realtime Database. addValueEventListener stays
     * registered, so onComplete fires once with the current value and again on every later change.
     * A cancel passes the error message to the same callback, so the caller gets plain text either
     * way. A missing node arrives as the string "null" through the template.
     */
    fun storeVersion(onComplete: (result: String) -> Unit) {
        val database = FirebaseDatabase.getInstance()
        val ref = database.getReference("version")
        ref.addValueEventListener(object : ValueEventListener {
            override fun onCancelled(error: DatabaseError) {
                onComplete(error.message)
            }

            override fun onDataChange(snapshot: DataSnapshot) {
                onComplete("${snapshot.value}")
            }

        })
    }

    /**
     * Returns the integer versionCode as decimal text, the same String type that storeVersion
     * hands to its callback.
     */
    fun myVersion(): String {
        return packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES).versionCode.toString()
    }
    var retroClient: APIService? = null

    /**
     * Wraps the AppCompat delegate so that resources and views created through it use the locale
     * held by localeDelegate.
     */
    override fun getDelegate(): AppCompatDelegate {
        return localeDelegate.getAppCompatDelegate(super.getDelegate())
    }

    /**
     * Swaps in a locale-adjusted context before anything is inflated, so even the first layout
     * resolves strings in the stored language.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(localeDelegate.attachBaseContext(newBase))
    }

    /**
     * The theme has to be applied before super.onCreate so that every view inflated afterwards
     * picks up its attributes. Any stored code other than "ARMY" (case ignored), including the
     * default "NORMAL", gets the normal style.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if(getThemeCode().equals("ARMY",true)) {
            this.theme.applyStyle(R.style.Theme_EasyMiles_Army, true)
        }
        else{
            this.theme.applyStyle(R.style.Theme_EasyMiles_Normal, true)
        }
        super.onCreate(savedInstanceState)
        // Locks every subclass to portrait unless it sets requestedOrientation again after calling
        // super.onCreate.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Called after super.onCreate, once the activity is fully set up, so the delegate can read
        // its configuration.
        localeDelegate.onCreate(this)
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPaused below; the delegate uses these two hooks to track the locale across
        // pause and resume.
        localeDelegate.onResumed(this)
    }

    override fun onPause() {
        super.onPause()
        localeDelegate.onPaused()
    }

    /**
     * Contexts built for other configurations also go through LocaleHelper.onAttach, so they keep
     * the stored locale rather than the system one.
     */
    override fun createConfigurationContext(overrideConfiguration: Configuration): Context {
        val context = super.createConfigurationContext(overrideConfiguration)
        return LocaleHelper.onAttach(context)
    }

    /**
     * The application context is also routed through the delegate, so code that reaches it from
     * here sees the same locale.
     */
    override fun getApplicationContext(): Context {
        return localeDelegate.getApplicationContext(super.getApplicationContext())
    }

    /**
     * Goes through the delegate, unlike setLocale below, which edits this activity's resources
     * directly.
     */
    open fun updateLocale(locale: Locale) {
        localeDelegate.setLocale(this, locale)
    }

    /**
     * Callback contract that lets a bottom sheet report its dismiss button to the activity that
     * opened it.
     */
    interface OnBottomSheetDialogClickListener {
        fun onDismissButtonClick();
    }

    /**
     * Shows the bsd_forgot_success sheet with message as its title. The !! assertions throw a
     * NullPointerException if the layout lacks tv_title or cont_back. Tapping cont_back only
     * dismisses the sheet.
     */
    fun forgotCompleteDialog(message:String) {
        var dialog = BottomSheetDialog(this)
        dialog.setContentView(R.layout.bsd_forgot_success)
        val tv_title = dialog.findViewById<BoldTextView>(R.id.tv_title)!!
        tv_title.text=message
        val cont_back = dialog.findViewById<RelativeLayout>(R.id.cont_back)!!
        cont_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dialog.dismiss()
            }
        })
        dialog.show()
    }
    /**
     * Changes the JVM default locale and updates the activity's resources in place. Views already
     * inflated keep their old text until they are recreated. Locale(null) throws a
     * NullPointerException, so a null languageCode fails here.
     */
    open fun setLocale(activity: Activity, languageCode: String?) {
        val locale = Locale(languageCode)
        Locale.setDefault(locale)
        val resources = activity.resources
        val config = resources.configuration
        config.setLocale(locale)
        resources.updateConfiguration(config, resources.displayMetrics)
    }

    open fun getURLForResource(resourceId: Int): String {
        return Uri.parse("android.resource://" + R::class.java.getPackage().name + "/" + resourceId).toString()
    }
    /**
     * Returns "0" until setIsFirstTimeCardPayment stores a value. The other three IsFirstTime get
     * and set pairs follow the same pattern, each with its own key.
     */
    fun getIsFirstTimeCardPayment():String{
        val prefs = this.getSharedPreferences("language", Context.MODE_PRIVATE)
        return prefs.getString("IsFirstTimeCardPayment","0").toString()
    }
    /**
     * apply() writes to disk in the background but updates the in-memory values at once, so a get
     * call right after already sees the new flag.
     */
    fun setIsFirstTimeCardPayment(value: String) {
        val editor = this.getSharedPreferences("language", Context.MODE_PRIVATE).edit()
        editor.putString("IsFirstTimeCardPayment", value)
        editor.apply()
    }
    fun getIsFirstTimeUserClick():String{
        val prefs = this.getSharedPreferences("language", Context.MODE_PRIVATE)
        return prefs.getString("IsFirstTimeUserClick","0").toString()
    }
    fun setIsFirstTimeUserClick(value: String) {
        val editor = this.getSharedPreferences("language", Context.MODE_PRIVATE).edit()
        editor.putString("IsFirstTimeUserClick", value)
        editor.apply()
    }
    fun getIsFirstTimeBillAmount():String{
        val prefs = this.getSharedPreferences("language", Context.MODE_PRIVATE)
        return prefs.getString("IsFirstTimeBillAmount","0").toString()
    }
    fun setIsFirstTimeBillAmount(value: String) {
        val editor = this.getSharedPreferences("language", Context.MODE_PRIVATE).edit()
        editor.putString("IsFirstTimeBillAmount", value)
        editor.apply()
    }
    fun getIsFirstTimeRewardSelect():String{
        val prefs = this.getSharedPreferences("language", Context.MODE_PRIVATE)
        return prefs.getString("IsFirstTimeRewardSelect","0").toString()
    }
    fun setIsFirstTimeRewardSelect(value: String) {
        val editor = this.getSharedPreferences("language", Context.MODE_PRIVATE).edit()
        editor.putString("IsFirstTimeRewardSelect", value)
        editor.apply()
    }
    /**
     * Defaults to "NORMAL". onCreate reads it before super.onCreate, so a new code takes effect
     * only when an activity is created again.
     */
    fun getThemeCode():String{
        val prefs = this.getSharedPreferences("language", Context.MODE_PRIVATE)
        return prefs.getString("ThemeCode","NORMAL").toString()
    }
    fun setThemeCode( themeCode: String) {
        val editor = this.getSharedPreferences("language", Context.MODE_PRIVATE).edit()
        editor.putString("ThemeCode", themeCode)
        editor.apply()
    }
    /**
     * Plain SYSTEM_UI_FLAG_IMMERSIVE, not the sticky variant: a swipe brings the bars back and
     * clears these hide flags until this method runs again.
     */
    fun fullScreen() {
        window.decorView
            .systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE)
    }
    /**
     * Defaults to "en"; shareIntent compares it to exactly "en" to choose between its two texts.
     */
    fun getLocalePref(): String {
        val prefs = this.getSharedPreferences("language", Context.MODE_PRIVATE)
        return prefs.getString("language", "en").toString()
    }
    fun setLocalePref(language: String) {
        val editor = this.getSharedPreferences("language", Context.MODE_PRIVATE).edit()
        editor.putString("language", language)
        editor.apply()
    }

    /**
     * Disposes the held subscription before super.onDestroy, so its callbacks cannot reach views
     * that are being torn down.
     */
    override fun onDestroy() {
        if (disposable != null) {
            disposable!!.dispose()
        }
        super.onDestroy()
    }

    /**
     * Expects the identifier at key 0 and the password at key 1. A missing key passes null, and
     * putString treats null like remove. Both login helpers write the same "password" key, so each
     * overwrites the other's.
     */
    fun rememberLoginArmyDetails(map: HashMap<Int, String>) {
        val editor = this.getSharedPreferences("language", Context.MODE_PRIVATE).edit()
        editor.putString("homat_al_watan_id", map[0])
        editor.putString("password", map[1])
        editor.apply()
    }
    /**
     * Missing keys come back as "", so the map always holds keys 0 and 1.
     */
    fun getLoginArmyDetails(): HashMap<Int, String> {
        val prefs = this.getSharedPreferences("language", Context.MODE_PRIVATE)
        val map = HashMap<Int, String>()
        map[0] = prefs.getString("homat_al_watan_id", "").toString()
        map[1] = prefs.getString("password", "").toString()
        return map
    }

    /**
     * Same layout as rememberLoginArmyDetails: email at key 0, password at key 1, sharing its
     * "password" entry.
     */
    fun rememberLoginDetails(map: HashMap<Int, String>) {
        val editor = this.getSharedPreferences("language", Context.MODE_PRIVATE).edit()
        editor.putString("email", map[0])
        editor.putString("password", map[1])
        editor.apply()
    }
    /**
     * Returns "" for any value that was never stored, with keys 0 and 1 always present.
     */
    fun getLoginDetails(): HashMap<Int, String> {
        val prefs = this.getSharedPreferences("language", Context.MODE_PRIVATE)
        val map = HashMap<Int, String>()
        map[0] = prefs.getString("email", "").toString()
        map[1] = prefs.getString("password", "").toString()
        return map
    }
    /**
     * Returns the picker without showing it, so the caller must call show. It starts at year 2000,
     * month index 0, day 1. On selection it writes the formatDate result into textView when that
     * view is not null. It also sets the JVM default locale to English, which changes every later
     * Locale.getDefault formatter, formatDate included.
     */
    fun showDatePicker(
        activity: Activity,
        textView: TextView?,
        format:String="dd-MM-yyyy",
    ): DatePickerDialog {
        val myCalendar = Calendar.getInstance()
        val myDatePicker = DatePickerDialog.newInstance(
            { _, year, month, day ->
                textView?.text = formatDate(year, month, day,format)

            },
            2000,
            0,
            1,
        )
        myDatePicker.setLocale(Locale("en"))
        Locale.setDefault(Locale("en"))
        return myDatePicker
    }

    /**
     * Starts from the current instant, so the time of day stays as it is and only year, month and
     * day are replaced. The month is zero-based: month 0 with day 5 formats under "dd-MM-yyyy" as
     * 05-01 followed by the year.
     */
    fun formatDate(
        year: Int,
        month: Int,
        day: Int,
        format:String
    ): String {
        val myCalendar = Calendar.getInstance()
        myCalendar[year, month] = day
        return SimpleDateFormat(format, Locale.getDefault()).format(myCalendar.time)
    }

    /**
     * Sends a fixed plain-text recommendation through the system chooser; neither the subject nor
     * the body depends on any input.
     */
    fun shareAppExternally() {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Fitnol")
        sendIntent.putExtra(Intent.EXTRA_TEXT,
            "\n"+ "I recommend you Fitnol app" + "\n\n"
                    + "https://share.example/post" )
        startActivity(Intent.createChooser(sendIntent, "choose one"))
    }

    /**
     * ACTION_SENDTO with a mailto Uri limits the chooser to apps that handle email addresses. A
     * null subject is added as a null extra.
     */
    open fun composeEmail(address:String,body:String,subject:String?) {
        val sendIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null))
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(Intent.createChooser(sendIntent, "Send email..."))
    }

    /**
     * Opens at the current hour and minute in 12-hour mode and writes the choice as "hh:mm a" in
     * the default locale. For example, 14:05 becomes "02:05 PM" in an English locale.
     */
    fun showTimePickerDialog(activity: Activity, textView: TextView) {
        val myCal = Calendar.getInstance()
        val time = TimePickerDialog.OnTimeSetListener { _, hour, minute ->
            myCal[Calendar.HOUR_OF_DAY] = hour
            myCal[Calendar.MINUTE] = minute

            val timeFormat = SimpleDateFormat("hh:mm a")
            textView.text = timeFormat.format(myCal.time)
        }

        TimePickerDialog(
            activity, time, myCal[Calendar.HOUR_OF_DAY],
            myCal[Calendar.MINUTE], false
        ).show()
    }

    /**
     * Starts ACTION_CALL only when CALL_PHONE is granted; a denial does nothing. The rationale
     * callback just asks again without showing any explanation. The number is placed into the tel:
     * Uri as given.
     */
    fun callPhone(activity: Activity,number:String){
        Dexter.withActivity(activity)
            .withPermissions(Manifest.permission.CALL_PHONE)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        // ACTION_CALL dials right away without the dialer's confirmation step,
                        // which is why the granted permission is checked first.
                        val call = Intent(Intent.ACTION_CALL, Uri.parse("tel:$number"))
                        startActivity(call)
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>,
                    token: PermissionToken
                ) {
                    token.continuePermissionRequest()
                }
            }).check()
    }
    /**
     * font is a path inside the assets folder. Each call loads a new Typeface from assets, and a
     * missing file makes createFromAsset throw. The overloads below work the same way for other
     * widget types.
     */
    open fun setFont(font: String, textView: TextView) {
        textView.setTypeface(Typeface.createFromAsset(this.assets, font))
    }
    open fun setFont(font: String, editText: EditText) {
        editText.setTypeface(Typeface.createFromAsset(this.assets, font))
    }
    open fun setFont(font: String, textInputLayout: TextInputLayout) {
        textInputLayout.setTypeface(Typeface.createFromAsset(this.assets, font))
    }
    open fun setFont(font: String, radioButton: RadioButton) {
        radioButton.setTypeface(Typeface.createFromAsset(this.assets, font))
    }
    open fun setFont(font: String, cb: CheckBox) {
        cb.setTypeface(Typeface.createFromAsset(this.assets, font))
    }
    /**
     * Transition codes: 1 slides left, 2 pushes right to left, 3 slides from the bottom, 4 fades
     * for the splash, 0 fades, and -1 slides right; any other code keeps the default animation.
     * overridePendingTransition has to follow startActivity to apply to it. Whenever a code
     * matches or isFinish is true, context must be an Activity, or the cast throws. A null
     * isFinish throws a NullPointerException.
     */
    open fun startActivity(context: Context, activity: Class<*>, isFinish: Boolean?, code: Int) {
        startActivity(Intent(context, activity))
        when (code) {
            1 -> (context as Activity).overridePendingTransition(
                R.anim.slide_in_left,
                R.anim.slide_out_left
            )
            2 -> (context as Activity).overridePendingTransition(
                R.anim.push_in_right,
                R.anim.push_out_left
            )
            3 -> (context as Activity).overridePendingTransition(
                R.anim.slide_in_bottom,
                R.anim.slide_out_bottom
            )
            4 -> (context as Activity).overridePendingTransition(
                R.anim.fadein_splash,
                R.anim.fadeout_splash
            )
            0 -> (context as Activity).overridePendingTransition(R.anim.fadein, R.anim.fadeout)
            -1 -> (context as Activity).overridePendingTransition(
                R.anim.slide_in_right,
                R.anim.slide_out_right
            )
        }
        if (isFinish!!) {
            (context as Activity).finish()
        }
    }
    /**
     * Same as the overload above, with the bundle copied into the intent's extras. Code 4 has no
     * branch here, so it falls back to the default animation.
     */
    open fun startActivity(
        context: Context,
        activity: Class<*>,
        isFinish: Boolean?,
        code: Int,
        bundle: Bundle
    ) {
        val intent = Intent(context, activity)
        intent.putExtras(bundle)
        startActivity(intent)
        when (code) {
            1 -> (context as Activity).overridePendingTransition(
                R.anim.slide_in_left,
                R.anim.slide_out_left
            )
            2 -> (context as Activity).overridePendingTransition(
                R.anim.push_in_right,
                R.anim.push_out_left
            )
            3 -> (context as Activity).overridePendingTransition(
                R.anim.slide_in_bottom,
                R.anim.slide_out_bottom
            )
            0 -> (context as Activity).overridePendingTransition(R.anim.fadein, R.anim.fadeout)
            -1 -> (context as Activity).overridePendingTransition(
                R.anim.slide_in_right,
                R.anim.slide_out_right
            )
        }
        if (isFinish!!) {
            (context as Activity).finish()
        }
    }

    /**
     * The bundle is optional here. The result comes back to this activity's onActivityResult with
     * requestCode. If isFinish finishes the caller, no result is delivered to it.
     */
    open fun startActivityForResult(
        context: Context,
        activity: Class<*>,
        isFinish: Boolean?,
        code: Int,
        bundle: Bundle?,
        requestCode: Int
    ) {
        val intent = Intent(context, activity)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivityForResult(intent, requestCode)
        when (code) {
            1 -> (context as Activity).overridePendingTransition(
                R.anim.slide_in_left,
                R.anim.slide_out_left
            )
            2 -> (context as Activity).overridePendingTransition(
                R.anim.push_in_right,
                R.anim.push_out_left
            )
            3 -> (context as Activity).overridePendingTransition(
                R.anim.slide_in_bottom,
                R.anim.slide_out_bottom
            )
            0 -> (context as Activity).overridePendingTransition(R.anim.fadein, R.anim.fadeout)
            -1 -> (context as Activity).overridePendingTransition(
                R.anim.slide_in_right,
                R.anim.slide_out_right
            )
        }
        if (isFinish!!) {
            (context as Activity).finish()
        }
    }

    /**
     * finishAffinity closes the caller and every activity beneath it in the task that shares its
     * affinity, so the started activity is left as the root.
     */
    open fun startActivityFinishAll(context: Context, activity: Class<*>, isFinish: Boolean?, code: Int) {
        startActivity(Intent(context, activity))
        when (code) {
            1 -> (context as Activity).overridePendingTransition(
                R.anim.slide_in_left,
                R.anim.slide_out_left
            )
            2 -> (context as Activity).overridePendingTransition(
                R.anim.push_in_right,
                R.anim.push_out_left
            )
            3 -> (context as Activity).overridePendingTransition(
                R.anim.slide_in_bottom,
                R.anim.slide_out_bottom
            )
            0 -> (context as Activity).overridePendingTransition(R.anim.fadein, R.anim.fadeout)
            -1 -> (context as Activity).overridePendingTransition(
                R.anim.slide_in_right,
                R.anim.slide_out_right
            )
        }
        if (isFinish!!) {
            if (Build.VERSION.SDK_INT >= 16) {
                (context as Activity).finishAffinity()
            }
        }
    }

    /**
     * Bundle variant of the method above; like the other bundle overload, it has no branch for
     * code 4.
     */
    open fun startActivityFinishAll(
        context: Context,
        activity: Class<*>,
        isFinish: Boolean?,
        code: Int,
        bundle: Bundle
    ) {
        val intent = Intent(context, activity)
        intent.putExtras(bundle)
        startActivity(intent)
        when (code) {
            1 -> (context as Activity).overridePendingTransition(
                R.anim.slide_in_left,
                R.anim.slide_out_left
            )
            2 -> (context as Activity).overridePendingTransition(
                R.anim.push_in_right,
                R.anim.push_out_left
            )
            3 -> (context as Activity).overridePendingTransition(
                R.anim.slide_in_bottom,
                R.anim.slide_out_bottom
            )
            0 -> (context as Activity).overridePendingTransition(R.anim.fadein, R.anim.fadeout)
            -1 -> (context as Activity).overridePendingTransition(
                R.anim.slide_in_right,
                R.anim.slide_out_right
            )
        }
        if (isFinish!!) {
            (context as Activity).finishAffinity()
        }
    }

    /**
     * Finishes first, then sets the exit animation: 1 slides toward the top, -1 slides right, and
     * any other code keeps the default. onBackPressed and finishWithRx both end up here.
     */
    open fun finish(context: Context,code: Int) {
        (context as Activity).finish()
        when (code) {
            1 -> context.overridePendingTransition(
                R.anim.slide_in_top,
                R.anim.slide_out_top
            )
            -1 -> context.overridePendingTransition(
                R.anim.slide_in_right,
                R.anim.slide_out_right
            )
        }
    }

    /**
     * setResult has to come before finish so that RESULT_OK and the bundle extras reach the
     * activity that asked for a result.
     */
    open fun finish(context: Context,code: Int,bundle: Bundle) {
        val intent =  Intent()
        intent.putExtras(bundle)
        (context as Activity).setResult(Activity.RESULT_OK, intent)
        context.finish()
        when (code) {
            1 -> context.overridePendingTransition(
                R.anim.slide_in_top,
                R.anim.slide_out_top
            )
            -1 -> context.overridePendingTransition(
                R.anim.slide_in_right,
                R.anim.slide_out_right
            )
        }
    }

    /**
     * throttleFirst lets the first click through and drops any others for duration seconds. With
     * duration 1, a double tap finishes only once. code defaults to -1, the slide-right exit.
     */
    open fun finishWithRx(
        view: View, duration: Long, context: Context,
        code: Int=-1
    ) {
        RxView.clicks(view)
            .throttleFirst(duration, TimeUnit.SECONDS)
            .subscribe {
                this@BaseActivity.finish(context, code)
            }
    }

    /**
     * Same throttling as finishWithRx, but it clears the task through startActivityFinishAll; code
     * defaults to 1, the slide-left transition.
     */
    protected fun startActivityFinishAllWithRx(
        view: View,
        duration: Long,
        context: Context,
        activity: Class<*>,
        isFinish: Boolean?,
        code: Int = 1
    ) {
        RxView.clicks(view)
            .throttleFirst(duration, TimeUnit.SECONDS)
            .subscribe {
                startActivityFinishAll(context, activity, isFinish, code)
            }
    }
    /**
     * Replaces the default back handling without calling super: back always finishes this activity
     * with the -1 slide-right animation.
     */
    override fun onBackPressed() {
            finish(this, -1)
    }
    /**
     * Walks TabLayout's child views. Child 0 is taken as the tab strip and each of its children as
     * a tab. Every TextView inside a tab gets the TTNorms asset font at 12dp. If child 0 or a tab
     * is not a ViewGroup, the cast throws.
     */
    protected fun changeTabsFont(context: Context, tablayout: TabLayout) {
        val vg = tablayout.getChildAt(0) as ViewGroup
        val tabsCount = vg.childCount
        for (j in 0 until tabsCount) {
            val vgTab = vg.getChildAt(j) as ViewGroup
            val tabChildsCount = vgTab.childCount
            for (i in 0 until tabChildsCount) {
                val tabViewChild = vgTab.getChildAt(i)
                if (tabViewChild is TextView) {
                    // The font is loaded again for each TextView found, so a layout with n tabs
                    // reads the asset n times.
                    val font = Typeface.createFromAsset(context.assets, "TTNorms-Regular.otf")
                    tabViewChild.setTypeface(font)
                    tabViewChild.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                }
            }
        }
    }

    /**
     * Click-throttled version of startActivity(context, activity, isFinish, code); code defaults
     * to 1, the slide-left transition.
     */
    open fun startActivityWithRx(
        view: View,
        duration: Long,
        context: Context,
        activity: Class<*>,
        isFinish: Boolean?,
        code: Int=1
    ) {
        RxView.clicks(view)
            .throttleFirst(duration, TimeUnit.SECONDS)
            .subscribe {
                startActivity(context, activity, isFinish, code)
            }
    }

    /**
     * Builds a PowerMenu from list and anchors it to optionsCont. A selection writes the item
     * title into tv if it is a text view, then dismisses the menu. completion receives "done" only
     * when index is 0 or 1; any other index gets no callback. A null tv just skips the text
     * update.
     */
    fun popupDisplay(context: Context, optionsCont: View, tv: View?, showAtTop:Boolean, list: ArrayList<PowerMenuItem>,width:Int? = POPUPDISPLAY_MATCHCONT,index:Int, completion: (result: String) -> Unit){
        // initialize PowerMenu's builder
        val powerMenu = PowerMenu.Builder(context)
            .addItemList(list)
            .setMenuRadius(20f) // sets the corner radius.
            .setMenuShadow(10f) // sets the shadow.
            .setTextColor(ContextCompat.getColor(context, R.color.black))
            .setTextGravity(Gravity.START)
            .setTextSize(15)
            .setBackgroundAlpha(0.05f)
            .setTextTypeface(Typeface.createFromAsset(context.assets, "tajawal_medium.ttf"))
            .setDividerHeight(3)
            .setDivider(ColorDrawable(ContextCompat.getColor(context, R.color.grey)))
            .setSelectedTextColor(ContextCompat.getColor(context, R.color.grey))
            .setMenuColor(Color.WHITE)
            .setSelectedMenuColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .build()
        // set click handling
        powerMenu.setOnMenuItemClickListener(
            OnMenuItemClickListener<PowerMenuItem> { position, item ->

                if (tv is EditText) {
                    // EditText is checked first because it is also a TextView, and its Kotlin text
                    // property is typed Editable, so setText takes the CharSequence title.
                    tv.setText(item.title)
                } else if (tv is TextView) {
                    tv.text = item.title
                }
                powerMenu.dismiss()
                when (index) {
                    0 -> {
                        completion("done")
                    }
                    1 -> {
                        completion("done")
                    }
                }
            })
        // show as DropDown
        if (width == POPUPDISPLAY_MATCHCONT) {
            // measuredWidth is 0 until the anchor has gone through a measure pass, so calling this
            // before the first layout gives the menu no usable width.
            powerMenu.setWidth(optionsCont.measuredWidth)
        }
        // Above and to the right of the anchor when showAtTop is true; otherwise it drops down
        // below it.
        if(showAtTop) {

            powerMenu.showAsAnchorRightTop(optionsCont)
        }else{
            powerMenu.showAsDropDown(optionsCont)
        }
    }

    /**
     * The whole string must be ASCII letters: "Ali" gives true, while "Ali B" (space) and "" (the
     * + needs one character) give false. Accented or Arabic letters also fail.
     */
    open fun nameRegex(input:String):Boolean{
        return input.matches(Regex("[a-zA-Z]+"))
    }

    /**
     * The matrix maps the whole bitmap into reqWidth by reqHeight with CENTER fit, which keeps the
     * aspect ratio. createBitmap sizes its output to the scaled bounds, so 400x200 into 100x100
     * scales by 0.25 and gives 100x50. Filtering is on for smoother scaling.
     */
    protected fun getScaledBitmap(
        b: Bitmap,
        reqWidth: Int,
        reqHeight: Int
    ): Bitmap? {
        val m = Matrix()
        m.setRectToRect(
            RectF(
                0f, 0f, b.width.toFloat(), b.height
                    .toFloat()
            ),
            RectF(
                0f, 0f, reqWidth.toFloat(), reqHeight
                    .toFloat()
            ),
            Matrix.ScaleToFit.CENTER
        )
        return Bitmap.createBitmap(
            b, 0, 0, b.width, b.height, m,
            true
        )
    }

    /**
     * From API 26 it uses a one-shot VibrationEffect at the default strength; older versions use
     * the plain duration call. vibrateAmount is in milliseconds.
     */
    protected fun vibratePhone(context: Context, vibrateAmount: Long) {
        val vibe = context.getSystemService(VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= 26) {
            vibe.vibrate(VibrationEffect.createOneShot(vibrateAmount, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibe.vibrate(vibrateAmount)
        }
    }

    /**
     * toggleSoftInput flips the keyboard: it hides it when shown and shows it when hidden, so the
     * result depends on the current state.
     */
    fun closeKeyboard_Dialog_SHOW_ForceFully(context: Context) {
        val inputMethodManager =
            context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
    }

    /**
     * Also a toggle, but with SHOW_FORCED, which keeps the keyboard up until it is hidden
     * explicitly when this call shows it.
     */
    fun openKeyboard_Dialog_SHOW_ForceFully(context: Context) {
        val inputMethodManager =
            context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }


    /**
     * The request takes effect only when editText has focus and is attached to a window; otherwise
     * the keyboard stays closed.
     */
    fun openKeyboard_SHOW(editText: EditText) {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)

    }

    fun openKeyboard(editText: EditText) {
        val inputMethodManager =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(editText, 0)
    }

    /**
     * Hides the keyboard using the focused view's window token; if nothing has focus, there is no
     * token and nothing happens.
     */
    fun closeKeyboard() {
        val view = this.currentFocus
        if (view != null) {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }

    }

    /**
     * FLAG_LAYOUT_NO_LIMITS lets the window extend under the status bar; getStatusBarHeight gives
     * the offset needed to pad content below it.
     */
    protected fun transparentStatusBar() {
        // flags and mask: no-limits layout
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
    }

    /**
     * Looks up the framework's status_bar_height dimension at runtime and returns its pixel size,
     * or 0 when the resource id is not found.
     */
    fun getStatusBarHeight(): Int {
        var result = 0
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        Log.i("*** Sampleuser :: ", "Height is= $result")
        return result
    }

    /**
     * 1 shows the loader and 0 dismisses it; any other value only resets the background. The
     * transparent background leaves just the dialog_loader layout visible. The first call creates
     * the lazy dialog.
     */
    fun pBar(showOrHide:Int) {
        progressbar.window?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        if(showOrHide==1) {
            progressbar.show()
        } else if(showOrHide==0) {
            progressbar.dismiss()
        }
    }

    /**
     * Writes the bitmap as PNG to a cache file named "something+" plus index, so index 2 gives
     * "something+2". Reusing an index overwrites the earlier file, because FileOutputStream
     * truncates it. Quality 25 has no effect on lossless PNG. I/O failures are thrown to the
     * caller.
     */
    open fun getFileFromBitmap(bitmap: Bitmap, index:Int): File? {
        val resizedFile = File(this.cacheDir, "something+$index")
        resizedFile.createNewFile()
        val bos = ByteArrayOutputStream()
        bitmap.compress(
            Bitmap.CompressFormat.PNG,
            25 /*ignored for PNG*/,
            bos
        )
        val bitmapData = bos.toByteArray()
        //write the bytes in file
        val fos = FileOutputStream(resizedFile)
        fos.write(bitmapData)
        fos.flush()
        fos.close()
        return resizedFile
    }

    fun scrollNestedScrollToBottom(root: NestedScrollView) {
        // Posting defers the scroll until pending layout is done, so fullScroll sees the final
        // content height.
        root.post(Runnable { root.fullScroll(View.FOCUS_DOWN) })
    }

    /**
     * True only when the adapter has items and the last one is fully visible. With 10 items,
     * position 9 gives true, 8 gives false, and NO_POSITION gives false. The layout manager must
     * be a LinearLayoutManager or a subclass; otherwise the cast throws.
     */
    open fun isLastItemDisplaying(recyclerView: RecyclerView): Boolean {
        if (recyclerView.adapter != null && recyclerView.adapter!!.itemCount != 0) {
            val lastVisibleItemPosition =
                (recyclerView.layoutManager as LinearLayoutManager?)!!.findLastCompletelyVisibleItemPosition()
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.adapter!!.itemCount - 1) return true
        }
        return false
    }

    /**
     * Parses currentTime with currentFormat in the default locale and formats it with
     * requiredFormat in English. For example ("HH:mm", "14:30", "hh:mm a") gives "02:30 PM". A
     * blank input returns "".
     */
    fun changeFormatTime(currentFormat: String, currentTime: String, requiredFormat: String): String {
        if (currentTime.isNotBlank()) {
            var time = currentTime
            try {
                @SuppressLint("SimpleDateFormat") val sdf =
                    SimpleDateFormat(currentFormat)
                var date: Date? = null
                try {
                    date = sdf.parse(time)
                } catch (e: ParseException) {
                    e.printStackTrace()
                    Log.e("changeFormatTime ParseException ", "" + e.toString())
                }
                @SuppressLint("SimpleDateFormat") val sdfs = SimpleDateFormat(requiredFormat,Locale("EN"))
                // When parsing fails, date stays null, so date!! throws; the outer catch logs it
                // and currentTime comes back unchanged.
                time = sdfs.format(date!!)
            } catch (e: Exception) {
                Log.e("changeFormatTime Exception ", "" + e.toString())
            }
            return time
        }
        return ""
    }

    fun toast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Turns an error into an errorToast. For an HttpException it shows the error_description
     * string from the JSON body. A body that is not JSON or lacks that field is logged, and no
     * toast appears. Other errors show the no-connection string for host lookup failures, or their
     * message, which becomes "null" when the message is null. The outer catch discards anything
     * thrown while doing this.
     */
    fun mOnError(error: Throwable) {
        try {

            var message = ""
            if (error is HttpException) {
                // OkHttp response bodies can be read only once, so this string is the single copy
                // that the parsing below works from.
                val errorJsonString = error.response()?.errorBody()?.string()

                try {
                    Log.e("mOnError", " " + errorJsonString)
                    val errorDescription = JsonParser().parse(errorJsonString)
                        .asJsonObject["error_description"].asString
                    if (errorDescription != null)
                        message = errorDescription
                } catch (e: Exception) {
                    Log.e("mOnError", "Exception: $e")
                    Log.e("mOnError", "Error: $error")
                }

            } else {
                if(error.message!=null && error.message!!.contains("Unable to resolve host")){
                    message = getString(R.string.no_nternet_connection)
                }else{
                    message = "${error.message}"
                }
            }
            if (message != "")
                errorToast(message)

        } catch (ex: Exception) {
        }
    }

    /**
     * Formats the current time with requiredFormat in the default locale, which showDatePicker may
     * already have switched to English.
     */
    fun getDateTimeFormatted(requiredFormat:String): String {
        // "yyyy-MM-dd hh:mm:ss a"
        val sdf = SimpleDateFormat(requiredFormat)
        return sdf.format(Date())
    }

    /**
     * Restyles Toasty's view: child 1 of its LinearLayout is taken as the message TextView, after
     * the icon. A different layout would make the casts fail. The size is in sp.
     */
    fun warningToast(message: String, length: Int = Toast.LENGTH_LONG) {
        val toast = Toasty.warning(this, message, length,true)
        val view = toast.view as LinearLayout
        val textView: TextView = view.getChildAt(1) as TextView
        textView.typeface =
            Typeface.createFromAsset(assets, "tajawal_medium.ttf")
        textView.setTextSize(14f)
        toast.show()
    }

    /**
     * Same restyling as warningToast, but with the proxima_regular font at 12sp instead of 14.
     */
    fun errorToast(message: String, length: Int = Toast.LENGTH_LONG) {
        val toast = Toasty.error(this, message, length, true)
        val view = toast.view as LinearLayout
        val textView: TextView = view.getChildAt(1) as TextView
        textView.typeface =
            Typeface.createFromAsset(assets, "proxima_regular.otf")
        textView.setTextSize(12f)
        toast.show()
    }

    fun successToast(message: String, length: Int = Toast.LENGTH_LONG) {
        val toast = Toasty.success(this, message, length, true)
        val view = toast.view as LinearLayout
        val textView: TextView = view.getChildAt(1) as TextView
        textView.typeface =
            Typeface.createFromAsset(assets, "tajawal_medium.ttf")
        textView.setTextSize(14f)
        toast.show()
    }

    /**
     * Unlike the other three toasts, it returns the styled toast without showing it, so the caller
     * must call show.
     */
    fun infoToast(message: String, length: Int = Toast.LENGTH_LONG): Toast {
        val toast = Toasty.info(this, message, length, true)
        val view = toast.view as LinearLayout
        val textView: TextView = view.getChildAt(1) as TextView
        textView.typeface =
            Typeface.createFromAsset(assets, "tajawal_medium.ttf")
        textView.setTextSize(14f)
        return toast
    }

    /**
     * Today's date in the default locale; "dd-MM-yyyy" gives day, month and year separated by
     * hyphens.
     */
    fun getCurrentDate(format: String = "dd-MM-yyyy"): String {
        val sdf = SimpleDateFormat(format)
        val currentDate = Calendar.getInstance().time
        return sdf.format(currentDate)
    }

    /**
     * Fades out, swaps in the bitmap when the fade-out ends, then fades in. A null bitmap clears
     * the image. The inner listener is left empty.
     */
    fun imageViewAnimatedChange(v: ImageView, new_image: Bitmap?) {
        val anim_out =
            AnimationUtils.loadAnimation(this, R.anim.fadeout)
        val anim_in =
            AnimationUtils.loadAnimation(this, R.anim.fadein)
        anim_out.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                v.setImageBitmap(new_image)
                anim_in.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {}
                    override fun onAnimationRepeat(animation: Animation) {}
                    override fun onAnimationEnd(animation: Animation) {}
                })
                v.startAnimation(anim_in)
            }
        })
        v.startAnimation(anim_out)
    }

    /**
     * The full text is stored in tv.tag on the first call, so later toggles can restore it. The
     * work waits for a layout pass, because before that tv.layout is null and lineCount is 0.
     */
    open fun makeTextViewResizable(
        tv: TextView,
        maxLine: Int,
        expandText: String,
        viewMore: Boolean
    ) {
        if (tv.tag == null) {
            tv.tag = tv.text
        }
        val vto = tv.viewTreeObserver

        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                val obs = tv.viewTreeObserver
                // Removing the listener makes it run once; otherwise setting the text below would
                // trigger layout again and cut the text repeatedly.
                obs.removeGlobalOnLayoutListener(this)

                var lineEndIndex = 0
                val text: String
                if (maxLine == 0) {
                    lineEndIndex = tv.layout.getLineEnd(0)
                    text = (tv.text.subSequence(
                        0,
                        (lineEndIndex - expandText.length + 1).coerceAtLeast(0)
                    ).toString() + " " + expandText)
                } else if (maxLine > 0 && tv.lineCount >= maxLine) {
                    // With a positive maxLine and at least that many lines, the same cut is made
                    // at the end of line maxLine.
                    lineEndIndex = tv.layout.getLineEnd(maxLine - 1)
                    text = (tv.text.subSequence(
                        0,
                        (lineEndIndex - expandText.length + 1).coerceAtLeast(0)
                    ).toString() + " " + expandText)
                } else {
                    // Otherwise, including maxLine -1 or text with fewer than maxLine lines, all
                    // text is kept and expandText is appended.
                    lineEndIndex = tv.layout.getLineEnd(tv.layout.lineCount - 1)
                    text = (tv.text.subSequence(0, lineEndIndex).toString()
                            + " " + expandText)
                }

                tv.text = text
                // Without LinkMovementMethod, the ClickableSpan added below would receive no taps.
                tv.movementMethod = LinkMovementMethod.getInstance()
                tv.setText(
                    addClickablePartTextViewResizable(
                        Html.fromHtml(tv.text.toString()), tv, lineEndIndex, expandText,
                        viewMore
                    ), TextView.BufferType.SPANNABLE
                )
            }
        })

    }

    /**
     * Makes the first occurrence of spannableText clickable; if it is absent, the text is returned
     * with no span. A tap restores the full text from tv.tag and calls makeTextViewResizable
     * again. From the collapsed state (viewMore true) that gives full text labelled view_less;
     * otherwise it cuts back to 3 lines labelled view_more, so the two states alternate.
     */
    fun addClickablePartTextViewResizable(
        strSpanned: Spanned, tv: TextView,
        maxLine: Int, spannableText: String, viewMore: Boolean
    ): SpannableStringBuilder {
        val str = strSpanned.toString()
        val ssb = SpannableStringBuilder(strSpanned)

        if (str.contains(spannableText)) {

            ssb.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    if (viewMore) {
                        // Setting the layout params again requests a new layout, so the TextView
                        // changes height for the restored text.
                        tv.layoutParams = tv.layoutParams
                        tv.setText(tv.tag.toString(), TextView.BufferType.SPANNABLE)
                        tv.invalidate()
                        makeTextViewResizable(
                            tv,
                            -1,
                            getString(R.string.view_less),
                            false
                        )
                    } else {
                        tv.layoutParams = tv.layoutParams
                        tv.setText(tv.tag.toString(), TextView.BufferType.SPANNABLE)
                        tv.invalidate()
                        makeTextViewResizable(
                            tv,
                            3,
                            getString(R.string.view_more),
                            true
                        )
                    }
                }
            }, str.indexOf(spannableText), str.indexOf(spannableText) + spannableText.length, 0)

        }
        return ssb
    }

    /**
     * Wraps text as a text/plain request body, usable as a plain field in a multipart Retrofit
     * call; OkHttp encodes it as UTF-8.
     */
    fun stringToRequestBody(text: String): RequestBody =
        RequestBody.create("text/plain".toMediaTypeOrNull(), text)


    /**
     * Shows error under the field, switches its container to the bg_et_error background and
     * vibrates for 70 ms; removeError undoes the text and background.
     */
    fun setError(container: View, textViewError: TextView, error: String) {
        textViewError.text = error
        textViewError.visibility = View.VISIBLE
        container.background = ResourcesCompat.getDrawable(
            this.resources,
            R.drawable.bg_et_error, null
        )
        this.vibratePhone(this, 70)
        val shakeAnimation: Animation =
            AnimationUtils.loadAnimation(this, R.anim.shake)
    }

    /**
     * Clears and hides the message and restores the bg_et_signup background that setError
     * replaced.
     */
    fun removeError(container: View, textViewError: TextView) {
        textViewError.visibility = View.GONE
        textViewError.text = ""
        container.background = ResourcesCompat.getDrawable(
            this.resources,
            R.drawable.bg_et_signup, null
        )
    }

    /**
     * Stores the whole LoginModel as Gson JSON under "user"; getSavedUser reads it back.
     */
    fun saveUser(loginData: LoginModel) {
        val gson = Gson()
        val json = gson.toJson(loginData)

        val editor = this.getSharedPreferences("language", Context.MODE_PRIVATE).edit()
        editor.putString("user", json)
        editor.apply()

    }

    /**
     * Reads and parses preferences again on every access, so each read returns a new object, and
     * changing it saves nothing until saveUser is called.
     */
    val user: LoginModel
        get() = getSavedUser()

    /**
     * Malformed stored JSON is caught, and a default LoginModel() is returned instead of an
     * exception.
     */
    fun getSavedUser(): LoginModel {
        val prefs = this.getSharedPreferences("language", Context.MODE_PRIVATE)
        return try {
            Gson().fromJson(
                prefs.getString("user", "").toString(),
                LoginModel::class.java
            )
        } catch (e: Exception) {
            LoginModel()
        }
    }

    /**
     * Erases every key in the shared file: theme, locale, login details, user, flags and counters.
     * commit writes synchronously, so the wipe is complete on return.
     */
    fun clear_SharedPreferences() {
        val editor = this.getSharedPreferences("language", Context.MODE_PRIVATE).edit()
        editor.clear()
        editor.commit()
    }

    /**
     * Blanks only the "user" entry and keeps theme, locale and login details, unlike
     * clear_SharedPreferences.
     */
    fun removeUser() {
        val editor = this.getSharedPreferences("language", Context.MODE_PRIVATE).edit()
        editor.putString("user", "")
        editor.apply()
    }

    fun getCount():Int{
        val prefs = this.getSharedPreferences("language", Context.MODE_PRIVATE)
        return prefs.getInt("count", 0)
    }

    /**
     * Reads, adds one and writes back, so the stored count goes 0, 1, 2 on successive calls;
     * getCount reads it.
     */
    fun saveCount() {
        val currentValue = getSharedPreferences("language", Context.MODE_PRIVATE).getInt("count", 0)
        val newValue = currentValue + 1

        val editor = this.getSharedPreferences("language", Context.MODE_PRIVATE).edit()
        editor.putInt("count", newValue)
        editor.apply()
    }
    fun getCountPopup():Int{
        val prefs = this.getSharedPreferences("language", Context.MODE_PRIVATE)
        return prefs.getInt("popup", 0)
    }

    /**
     * Same increment pattern as saveCount, using the separate "popup" key that getCountPopup
     * reads.
     */
    fun saveCountPopup() {
        val currentValue = getSharedPreferences("language", Context.MODE_PRIVATE).getInt("popup", 0)
        val newValue = currentValue + 1

        val editor = this.getSharedPreferences("language", Context.MODE_PRIVATE).edit()
        editor.putInt("popup", newValue)
        editor.apply()
    }

    /**
     * Shares a referral message ending with the saved user's memberID. The English text is used
     * only when the locale preference is exactly "en"; any other value gets the Arabic text. No
     * chooser is used, and with no app handling ACTION_SEND, startActivity throws
     * ActivityNotFoundException.
     */
    fun shareIntent(){
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        if(getLocalePref() == "en")
        sendIntent.putExtra(Intent.EXTRA_TEXT,"Join ExtraMiles & Earn points will give you Discount up to 35% with booking. com & other partners http://rewards.example/registration.aspx?utm="+getSavedUser().memberID)
        else
        sendIntent.putExtra(Intent.EXTRA_TEXT,"جرب تحمل هذا التطبيق اسمه اكسترا مايلز الصراحة روعة .. \n\n " +
                "شريك مع بوكنج دوت كوم ،، \n" +
                "استخدمته ،، ميزته انه يعطيك نقاط لحجوزاتك في بوكنج\u00a0 \n\n\n" +
                "والنقاط تعطيك خصم\u00a0يوصل 35%\u00a0 في بوكنج أو أي شركة طيران\u00a0 أو ليال مجانية مع بوكنج ..\n \n " +
                "وهذا فيديو عن التطبيق..\u00a0\n https://youtu.be/TliAL_nHIUM\u00a0 \n\n\n \n" +
                "  وهذا فيديو ثاني .. الصراحة ماعليه كلام ..\n https://youtu.be/5eDExtoqcAo \n\n " +
                "اذا تحب تسجل خذ الرابط ..\u00a0\n" +
                "http://rewards.example/registration.aspx?utm="+getSavedUser().memberID)
        sendIntent.type = "text/plain"
        startActivity(sendIntent)
    }

    /**
     * Both branches put the same text, so the locale preference has no effect on what is shared.
     */
    fun shareIntentCoupon(text: String) {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        if(getLocalePref() == "en")
            sendIntent.putExtra(Intent.EXTRA_TEXT,text)
        else
            sendIntent.putExtra(Intent.EXTRA_TEXT,text)
        sendIntent.type = "text/plain"
        startActivity(sendIntent)
    }

    /**
     * Callback that hands the dialog back so the receiver can read from it or dismiss it when done
     * is tapped.
     */
    interface onDialogDone {
        fun onDoneClicked(dialog: Dialog)
    }

}
