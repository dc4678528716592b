/*
 * Shows a list of dining partner offers fetched from a server, and lets the user filter, share,
 * contact and redeem them. onCreateView reads the arguments and the theme, builds the RecyclerView
 * adapter over myRestaurantlist, and then requests offers either by service or for one partner.
 * display_data copies the reply into the shown list and into myRestaurantlistCopy, which stays
 * whole and feeds the city and name filter sheets. DinningAdapter callbacks open bottom sheets for
 * sharing, calling, or entering a bill amount, which is typed or scanned from a QR code and then
 * passed to SelectYourRewardFragment. One-time instruction overlays appear only under the "ARMY"
 * theme, and only while their flags on BaseActivity read "0".
 */
package com.belsalio.app.ui.home.fragments.home.fragments

import android.Manifest
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.blikoon.qrcodescanner.QrCodeActivity
import com.belsalio.app.R
import com.belsalio.app.base.BaseActivity
import com.belsalio.app.constants.Constants
import com.belsalio.app.custom.textview.BoldTextView
import com.belsalio.app.custom.textview.RegularTextView
import com.belsalio.app.extensions.copyText
import com.belsalio.app.models.home.network.dinning.getdinning.GetDinningData
import com.belsalio.app.models.home.network.dinning.getdinning.GetDinningModel
import com.belsalio.app.singleton.Singleton
import com.belsalio.app.ui.home.HomeActivity
import com.belsalio.app.ui.home.fragments.home.fragments.adapters.DinningAdapter
import com.belsalio.app.ui.home.fragments.home.fragments.adapters.DinningSearchCityAdapter
import com.belsalio.app.ui.home.fragments.home.fragments.adapters.DinningSearchCityClickListener
import com.belsalio.app.ui.home.fragments.home.fragments.adapters.DinningSearchNameAdapter
import com.belsalio.app.ui.home.fragments.home.fragments.adapters.DinningSearchNameClickListener
import com.belsalio.app.ui.home.fragments.home.fragments.adapters.OnDinningItemClickListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jakewharton.rxbinding2.view.RxView
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit

import kotlin.Pair

/**
 * Acts as DinningAdapter's OnDinningItemClickListener for share, use-offer and call taps. It
 * reaches its host through casts of activity, so the host must be a BaseActivity, and must also be
 * a HomeActivity for the use-offer, reward push and Instagram fallback paths.
 */
class DinningFragment : Fragment(), OnDinningItemClickListener {

    lateinit var rootView: View
    /**
     * The list handed to DinningAdapter in initViews. Code changes it only through clear and add,
     * and follows each change with notifyDataSetChanged. The filter sheets rebuild it from
     * myRestaurantlistCopy.
     */
    private var myRestaurantlist: ArrayList<GetDinningData> = ArrayList()
    /**
     * Holds the full server result. It is refilled on each response and never filtered, so every
     * filter starts from all offers again.
     */
    private var myRestaurantlistCopy: ArrayList<GetDinningData> = ArrayList()
    /**
     * Set in onCreateView from the theme and sent with every offers request.
     */
    var governmentid: String = ""
    /**
     * Taken from the "restaurant_id" argument. A non-empty value selects the partner-specific
     * request, and the offer with this partnerDetailId is moved to the top of the list.
     */
    var partner_detail_id: String = ""
    /**
     * Taken from the "categoryId" argument. getDinning replaces an empty value with
     * Constants.DINNING_SERVICE_ID and keeps the replacement here.
     */
    var categoryId: String = ""
    /**
     * Distinct offer cities, handed together with citiesCopy to DinningSearchCityAdapter.
     * openCityBSD fills both lists.
     */
    val cities: ArrayList<String> = ArrayList()
    val citiesCopy: ArrayList<String> = ArrayList()
    /**
     * Distinct partner names, handed together with namesCopy to DinningSearchNameAdapter.
     * openNameBSD fills both lists.
     */
    val names: ArrayList<String> = ArrayList()
    val namesCopy: ArrayList<String> = ArrayList()
    lateinit var theme_code: String
    /**
     * Replaced each time Open_Select_Your_Reward runs. onActivityResult writes the scanned QR text
     * into this sheet's amount field.
     */
    lateinit var bsd_select_revard: BottomSheetDialog
    /**
     * Must exist before any response arrives, because display_data and both filter sheets call
     * notifyDataSetChanged on it.
     */
    lateinit var dinningAdapter: DinningAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_dinning, container, false)
        theme_code = (activity as BaseActivity).getThemeCode()
        // The comparison ignores case, so "army" also selects
        // Constants.GOVERNMENT_ID_HOMAT_AL_WATAN. Any other theme gets
        // Constants.GOVERNMENT_ID_EXTRA_MILES.
        if (theme_code.equals("ARMY", true)) {
            governmentid = Constants.GOVERNMENT_ID_HOMAT_AL_WATAN.toString()
        } else {
            governmentid = Constants.GOVERNMENT_ID_EXTRA_MILES.toString()
        }
        // The order matters. governmentid is set above before getDinning sends it. init fills
        // partner_detail_id and categoryId, which choose the request. initViews creates
        // dinningAdapter before display_data can use it.
        init()
        initViews()
        getDinning()
        listeners()
        return rootView
    }

    private fun listeners() {

        // throttleFirst passes the first click and drops any further clicks for one second, so a
        // quick double tap opens one sheet rather than two.
        RxView.clicks(rootView.findViewById<RelativeLayout>(R.id.cont_city))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { openCityBSD() }

        RxView.clicks(rootView.findViewById<RelativeLayout>(R.id.cont_name))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { openNameBSD() }


    }

    private fun init() {
        // A missing argument bundle or key becomes an empty string. Singleton.ref_details is
        // overwritten on every view creation, with "" when the coupon code argument is absent.
        partner_detail_id = arguments?.getString("restaurant_id") ?: ""
        categoryId = arguments?.getString("categoryId") ?: ""
        Singleton.ref_details = arguments?.getString("inf_coupon_resturant_code") ?: ""
    }

    private fun initViews() {
        // The adapter gets the myRestaurantlist instance, which is why later code refills that
        // list in place instead of assigning a new one.
        dinningAdapter = DinningAdapter(requireActivity(), myRestaurantlist, this)
        rootView.findViewById<RecyclerView>(R.id.rv_dinning).adapter = dinningAdapter
    }

    private fun getDinning() {

        val headers = HashMap<String, String>()

        // Authorization is the saved tokenType and accessToken joined by one space, so T and A
        // give "T A". Accept-Language is the locale preference in upper case, so "en" becomes
        // "EN".
        headers["Authorization"] =
            (activity as BaseActivity).getSavedUser().tokenType + " " + (activity as BaseActivity).getSavedUser().accessToken
        headers["Accept-Language"] =
            (activity as BaseActivity).getLocalePref().toUpperCase()
        if (TextUtils.isEmpty(categoryId)) {
            categoryId = Constants.DINNING_SERVICE_ID.toString()
        }

        Log.e("getDinning governmentid ", "${governmentid}")
        Log.e("getDinning categoryId ", "${categoryId}")
        (activity as BaseActivity).pBar(1)

        // An empty partner_detail_id calls getPartnersOfferByService with the member ID,
        // governmentid and categoryId. Otherwise getPartnersOfferByPartnerID also sends the
        // partner ID. Both work on the io scheduler, deliver on the main thread and store their
        // Disposable in BaseActivity.disposable.
        if (TextUtils.isEmpty(partner_detail_id))
            (activity as BaseActivity).disposable =
                (activity as BaseActivity).retroClient!!.getPartnersOfferByService(
                    headers,
                    "${(activity as BaseActivity).getSavedUser().memberID}", "${governmentid}", categoryId
                ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        display_data(it)
                    }, {
                        (activity as? BaseActivity)?.pBar(0)
                        Log.e("error", "${it}")
                        (activity as? BaseActivity)?.mOnError(it)
                    })
        else {
            Log.e("getDinning partner_detail_id ", "${partner_detail_id}")
            (activity as BaseActivity).disposable =
                (activity as BaseActivity).retroClient!!.getPartnersOfferByPartnerID(
                    headers,
                    "${(activity as BaseActivity).getSavedUser().memberID}",
                    "${governmentid}",
                    categoryId,
                    partner_detail_id
                ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        display_data(it)
                    }, {
                        (activity as? BaseActivity)?.pBar(0)
                        Log.e("error", "${it}")
                        (activity as? BaseActivity)?.mOnError(it)
                    })
        }

    }

    /**
     * Clears and refills both lists so that the adapter keeps its list instance, moves the
     * requested partner forward, and then ends the progress indicator.
     */
    private fun display_data(result: GetDinningModel) {
        myRestaurantlist.clear()
        myRestaurantlist.addAll(result.data)
        myRestaurantlistCopy.clear()
        myRestaurantlistCopy.addAll(result.data)

        // Move the requested partner to the top of the list
        for (index in myRestaurantlist.indices) {
            // removeAt followed by add(0) keeps the size unchanged, so the index range stays
            // valid. For example, [A, B, C] with C matching becomes [C, A, B].
            if (myRestaurantlist.get(index).partnerDetailId.equals(partner_detail_id)) {
                val value = myRestaurantlist.get(index)
                myRestaurantlist.removeAt(index)
                myRestaurantlist.add(0, value)
            }
        }

        dinningAdapter.notifyDataSetChanged()
        (activity as? BaseActivity)?.pBar(0)

        // This theme check is case-sensitive, unlike the one in onCreateView. When the user click
        // flag is "0", the list is nudged and the hint overlay opens.
        if ((activity as BaseActivity).getThemeCode().equals("ARMY")) {
            if ((activity as? BaseActivity)?.getIsFirstTimeUserClick() == "0") {
                // The scroll distance is 80 dp converted with the system density. A density of
                // 2.0, for example, gives 160 px.
                val density = Resources.getSystem().displayMetrics.density
                val pixelHeight = 80 * density
                rootView.findViewById<RecyclerView>(R.id.rv_dinning)
                    .smoothScrollBy(0, pixelHeight.toInt())
                open_dinning_instruction__User_Click_dilog()
            }
        }

    }

    /**
     * Full-screen transparent overlay for the bill amount step, opened from
     * Open_Select_Your_Reward. A tap on ll_main_lyt dismisses it and sets the bill amount flag to
     * "1", so the "0" check there fails while the flag holds that value.
     */
    private fun open_dinning_instruction_dilog() {
        val dilog = Dialog(requireActivity())
        dilog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dilog.setContentView(R.layout.instruction_activity)

        val ll_main_lyt = dilog.findViewById<LinearLayout>(R.id.ll_main_lyt)
        val imgBubble = dilog.findViewById<AppCompatImageView>(R.id.img_bubble)

        ll_main_lyt.setOnClickListener {
            dilog.dismiss()
            (activity as? BaseActivity)?.setIsFirstTimeBillAmount("1")
        }
        dilog.getWindow()
            ?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        dilog.getWindow()?.setBackgroundDrawableResource(android.R.color.transparent)
        // Only the "en" locale gets the plain bubble. Every other locale gets the right-side
        // image.
        if ((activity as? BaseActivity)?.getLocalePref() == "en") {
            imgBubble.setImageResource(R.mipmap.bubble)
        } else {
            imgBubble.setImageResource(R.mipmap.bubble_right_side)
        }
        dilog.show()
    }

    /**
     * Same overlay pattern as open_dinning_instruction_dilog, used for the list hint opened from
     * display_data, with a hand pointer added. Dismissing it sets the user click flag to "1".
     */
    private fun open_dinning_instruction__User_Click_dilog() {
        val dilog = Dialog(requireActivity())
        dilog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dilog.setContentView(R.layout.instruction_user_click_activity)

        val ll_main_lyt = dilog.findViewById<FrameLayout>(R.id.ll_main_lyt)
        val imgBubble = dilog.findViewById<AppCompatImageView>(R.id.img_bubble)
        val imgHandPointer = dilog.findViewById<AppCompatImageView>(R.id.img_hand_pointer)

        ll_main_lyt.setOnClickListener {
            dilog.dismiss()
            (activity as? BaseActivity)?.setIsFirstTimeUserClick("1")
        }
        dilog.getWindow()
            ?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        dilog.getWindow()?.setBackgroundDrawableResource(android.R.color.transparent)
        // As in the other overlay, only "en" uses the left-side images, and every other locale
        // gets both right-side variants.
        if ((activity as? BaseActivity)?.getLocalePref() == "en") {
            imgHandPointer.setImageResource(R.mipmap.hand_pointer)
            imgBubble.setImageResource(R.mipmap.bubble)
        } else {
            imgHandPointer.setImageResource(R.mipmap.hand_pointer_right_side)
            imgBubble.setImageResource(R.mipmap.bubble_right_side)
        }
        dilog.show()
    }

    override fun onShareClicked(position: Int) {
        socialShare(position)
    }

    /**
     * position indexes myRestaurantlist as it is shown now, which may be filtered. The chosen
     * offer is stored in homeViewModel.selectedDinning before the amount sheet opens.
     */
    override fun onUseOfferClicked(position: Int) {
        (activity as HomeActivity).homeViewModel.selectedDinning.value =
            myRestaurantlist[position]
        Open_Select_Your_Reward()
    }

    override fun callFunction(number: String) {

        // A number containing "+" anywhere is used unchanged. Otherwise "+" is prefixed, so "123"
        // becomes "+123". typeId 1 makes the contact sheet a call sheet.
        if (number.contains("+")) {
            openBottomSheetContact(number, 1)
        } else {
            openBottomSheetContact("+$number", 1)
        }

    }

    /**
     * Opens expanded. Each of the four labels shows the offer's partnerDetailDiscount, a percent
     * sign and R.string.discount, so 15 gives "15% " followed by that string.
     */
    private fun socialShare(position: Int) {
        val dialog = BottomSheetDialog(requireContext())

        val behavior = dialog.behavior
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        dialog.setContentView(R.layout.bsd_dinning_share)
        dialog.setDismissWithAnimation(true)

        dialog.findViewById<RegularTextView>(R.id.tv_facebook_discount)!!.text =
            "${myRestaurantlist[position].partnerDetailDiscount}% ${getString(R.string.discount)}"

        dialog.findViewById<RegularTextView>(R.id.tv_insta_discount)!!.text =
            "${myRestaurantlist[position].partnerDetailDiscount}% ${getString(R.string.discount)}"

        dialog.findViewById<RegularTextView>(R.id.tv_twitter_discount)!!.text =
            "${myRestaurantlist[position].partnerDetailDiscount}% ${getString(R.string.discount)}"

        dialog.findViewById<RegularTextView>(R.id.tv_snap_discount)!!.text =
            "${myRestaurantlist[position].partnerDetailDiscount}% ${getString(R.string.discount)}"

        // Each card closes this sheet and opens the code sheet with the one-letter key that
        // copyCodeAndOpenApp matches: "f", "i", "t" or "s".
        dialog.findViewById<CardView>(R.id.cont_facebook)!!.setOnClickListener {
            dialog.dismiss()
            copyCodeAndOpenApp("f", position)
        }
        dialog.findViewById<CardView>(R.id.cont_insta)!!.setOnClickListener {
            dialog.dismiss()
            copyCodeAndOpenApp("i", position)
        }
        dialog.findViewById<CardView>(R.id.cont_twitter)!!.setOnClickListener {
            dialog.dismiss()
            copyCodeAndOpenApp("t", position)
        }
        dialog.findViewById<CardView>(R.id.cont_snap)!!.setOnClickListener {
            dialog.dismiss()
            copyCodeAndOpenApp("s", position)
        }
        dialog.show()
    }

    /**
     * Shows the offer's partnerDetailSharingText. Tapping copy copies the shown text, opens the
     * app for the key and dismisses the sheet. A key with no branch only copies. Instagram is
     * opened without any text, so the copied code is the only way it gets there.
     */
    fun copyCodeAndOpenApp(social: String, position: Int) {

        val dialog = BottomSheetDialog(requireContext())
        dialog.setContentView(R.layout.bsd_dinning_share_code)
        dialog.setDismissWithAnimation(true)

        dialog.findViewById<BoldTextView>(R.id.tv_code)!!.text =
            myRestaurantlist[position].partnerDetailSharingText

        dialog.findViewById<RelativeLayout>(R.id.cont_copy)!!.setOnClickListener {
            copyText(dialog.findViewById<BoldTextView>(R.id.tv_code)!!)

            when (social) {
                "f" -> {
                    openFacebookApp(
                        myRestaurantlist[position].partnerDetailSharingText
                    )
                }
                "i" -> {
                    openInstagramApp()
                }
                "t" -> {
                    openTwitterApp(
                        myRestaurantlist[position].partnerDetailSharingText
                    )
                }
                "s" -> {
                    openSnapChat(
                        myRestaurantlist[position].partnerDetailSharingText
                    )
                }
            }

            dialog.dismiss()
        }

        dialog.show()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 101 is the one passed to startActivityForResult in the QR listener, and
        // that listener only exists on bsd_select_revard. So the sheet is always set before this
        // runs. A null data or a scan without its text returns without touching the field.
        if (requestCode == 101) {
            data ?: return
            val result = data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult") ?: return
            // setText fires the amount TextWatcher, so scanned text also switches the next button
            // to its active look. The next line moves the cursor to the end.
            bsd_select_revard.findViewById<EditText>(R.id.bsd_edt_amount)!!.setText(result.trim())
            bsd_select_revard.findViewById<EditText>(R.id.bsd_edt_amount)!!.setSelection(bsd_select_revard.findViewById<EditText>(R.id.bsd_edt_amount)!!.length())
            (activity as BaseActivity).closeKeyboard()
        }
    }

    /**
     * Builds a new sheet on each call and stores it in bsd_select_revard. Peek height and content
     * height are both heightPixels / 1.3, so a 2600 px screen gives 2000 px.
     */
    private fun Open_Select_Your_Reward() {

        bsd_select_revard = BottomSheetDialog(requireContext())
        bsd_select_revard.setContentView(R.layout.bsd_select_your_reward)

        val behavior = bsd_select_revard.behavior
        behavior.setPeekHeight((Resources.getSystem().displayMetrics.heightPixels / 1.3).toInt())

        behavior.state = BottomSheetBehavior.STATE_EXPANDED


        val ll_bottom_sheet_your_reward =
            bsd_select_revard.findViewById<LinearLayout>(R.id.ll_bottom_sheet_your_reward)
        ll_bottom_sheet_your_reward?.layoutParams!!.height =
            (Resources.getSystem().displayMetrics.heightPixels / 1.3).toInt()


        bsd_select_revard.setDismissWithAnimation(true)

        // The next button starts with the theme's disabled background and text color, because the
        // amount field is empty.
        with((activity as BaseActivity)) {
            if (getThemeCode().equals("ARMY", true)) {
                bsd_select_revard.findViewById<RelativeLayout>(R.id.bsd_cont_next)!!
                    .setBackgroundResource(R.drawable.bg_btn_proceed_disable_army)
                bsd_select_revard.findViewById<BoldTextView>(R.id.txt_next)!!.setTextColor(requireContext().getColor(
                    R.color.main_color_army))
            } else {
                bsd_select_revard.findViewById<RelativeLayout>(R.id.bsd_cont_next)!!
                    .setBackgroundResource(R.drawable.bg_btn_proceed_disable)
                bsd_select_revard.findViewById<BoldTextView>(R.id.txt_next)!!.setTextColor(requireContext().getColor(
                    R.color.main_color))
            }
        }

        // The phone input type asks for a numeric keypad, and the DigitsKeyListener limits typed
        // characters to the ten digits.
        bsd_select_revard.findViewById<EditText>(R.id.bsd_edt_amount)!!.setRawInputType(InputType.TYPE_CLASS_PHONE)
        bsd_select_revard.findViewById<EditText>(R.id.bsd_edt_amount)!!.inputType =
            InputType.TYPE_CLASS_PHONE
        bsd_select_revard.findViewById<EditText>(R.id.bsd_edt_amount)!!.keyListener =
            DigitsKeyListener.getInstance("0123456789")


        bsd_select_revard.findViewById<EditText>(R.id.bsd_edt_amount)!!
            .addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Any non-blank text shows white text on bg_btn_proceed_army, whatever the theme.
                // Blank text restores the theme's disabled look from above.
                override fun afterTextChanged(s: Editable?) {
                    if(s.toString().trim().length > 0) {
                        bsd_select_revard.findViewById<BoldTextView>(R.id.txt_next)!!.setTextColor(requireContext().getColor(R.color.white))
                        bsd_select_revard.findViewById<RelativeLayout>(R.id.bsd_cont_next)!!.setBackgroundResource(R.drawable.bg_btn_proceed_army)
                    } else {
                        if((activity as BaseActivity).getThemeCode().equals("ARMY", true)) {
                            bsd_select_revard.findViewById<RelativeLayout>(R.id.bsd_cont_next)!!.setBackgroundResource(R.drawable.bg_btn_proceed_disable_army)
                            bsd_select_revard.findViewById<BoldTextView>(R.id.txt_next)!!.setTextColor(requireContext().getColor(R.color.main_color_army))
                        }
                        else {
                            bsd_select_revard.findViewById<RelativeLayout>(R.id.bsd_cont_next)!!.setBackgroundResource(R.drawable.bg_btn_proceed_disable)
                            bsd_select_revard.findViewById<BoldTextView>(R.id.txt_next)!!.setTextColor(requireContext().getColor(R.color.main_color))
                        }
                    }
                }

            })

        bsd_select_revard.findViewById<AppCompatImageView>(R.id.bsd_qr_amount)!!.setOnClickListener {
            (activity as BaseActivity).closeKeyboard()
            // Camera permission is asked through Dexter. Only a grant starts the scanner; denial
            // does nothing, and a rationale asks again.
            Dexter.withContext(requireActivity()).withPermission(Manifest.permission.CAMERA)
                    .withListener(object : PermissionListener {
                        override fun onPermissionGranted(response: PermissionGrantedResponse) {
                            val intent= Intent(activity, QrCodeActivity::class.java)
                            // Started through the fragment, so the result carrying request code
                            // 101 comes back to this fragment's onActivityResult.
                            startActivityForResult(intent,101)
                        }

                        override fun onPermissionDenied(response: PermissionDeniedResponse) {
                        }

                        override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest?, token: PermissionToken?) {
                            token?.continuePermissionRequest()
                        }
                    })

                    .check()
        }

        // Does nothing while the amount is empty. Otherwise it pushes SelectYourRewardFragment
        // with the amount text under "amount". The offer itself travels separately through
        // selectedDinning, set in onUseOfferClicked.
        bsd_select_revard.findViewById<RelativeLayout>(R.id.bsd_cont_next)!!
            .setOnClickListener {

                val amount = bsd_select_revard.findViewById<EditText>(R.id.bsd_edt_amount)!!.text
                if (!TextUtils.isEmpty(amount)) {
                    (activity as BaseActivity).closeKeyboard()
                    with((requireActivity() as HomeActivity)) {
                        fragNavController!!.pushFragment(SelectYourRewardFragment().apply {
                            this.arguments = bundleOf(
                                Pair(
                                    "amount",
                                    amount.toString()
                                )
                            )
                        })
                    }
                    bsd_select_revard.dismiss()
                }
            }

        bsd_select_revard.show()
        // The bill amount overlay opens over the sheet only under a case-sensitive "ARMY" theme
        // and a bill amount flag of "0".
        if ((activity as BaseActivity).getThemeCode().equals("ARMY")) {
            if ((activity as? BaseActivity)?.getIsFirstTimeBillAmount() == "0") {
                open_dinning_instruction_dilog()
            }
        }
        // Focus and the keyboard wait 500 ms after show(). The Handler posts on the calling
        // thread's looper.
        Handler().postDelayed({
            bsd_select_revard.findViewById<EditText>(R.id.bsd_edt_amount)!!.requestFocus()
            (activity as BaseActivity).openKeyboard_SHOW(
                bsd_select_revard.findViewById<EditText>(
                    R.id.bsd_edt_amount
                )!!
            )
        }, 500)
    }

    /**
     * Lists the activities that accept a plain text ACTION_SEND and pins the intent to the first
     * one whose package starts with com.twitter.android. With no match it shows a toast, not a
     * chooser.
     */
    fun openTwitterApp(shareText : String) {
        val i: Intent = Intent(Intent.ACTION_SEND)
        i.putExtra(Intent.EXTRA_TEXT, shareText)
        i.setType("text/plain")
        var isTwitterInstalled = false
        val packManager: PackageManager = requireActivity().packageManager
        val resolvedInfoList: List<ResolveInfo> =
                packManager.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY)
        for (resolveInfo in resolvedInfoList) {
            if (resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")) {
                i.setClassName(
                        resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name
                )
                isTwitterInstalled = true
                break
            }
        }
        if (isTwitterInstalled){
            startActivity(i)
        } else{
            (activity as BaseActivity).toast(getString(R.string.twitter_app_is_not_found))
        }
    }


    /**
     * Follows the same steps as openTwitterApp with the com.snapchat.android prefix and its own
     * toast.
     */
    fun openSnapChat(shareText : String){

         val i: Intent = Intent(Intent.ACTION_SEND)
        i.putExtra(Intent.EXTRA_TEXT, shareText)
        i.setType("text/plain")
        var isSnapChatInstalled = false
        val packManager: PackageManager = requireActivity().packageManager
        val resolvedInfoList: List<ResolveInfo> =
                packManager.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY)
        for (resolveInfo in resolvedInfoList) {
            if (resolveInfo.activityInfo.packageName.startsWith("com.snapchat.android")) {
                i.setClassName(
                        resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name
                )
                isSnapChatInstalled = true
                break
            }
        }
        if (isSnapChatInstalled){
            startActivity(i)
        } else{
            (activity as BaseActivity).toast(getString(R.string.snapchat_app_is_not_found))
        }
    }

    /**
     * Opens the instagram.com address with the intent limited to the Instagram package. If no
     * activity handles it, ActivityNotFoundException passes the same address to
     * HomeActivity.open_ACTION_VIEW.
     */
    fun openInstagramApp() {


        var uri: Uri = Uri.parse("http://instagram.com/")
        var likeIng = Intent(Intent.ACTION_VIEW, uri);
        likeIng.setPackage("com.instagram.android");

        try {
            startActivity(likeIng);
        } catch (e: ActivityNotFoundException) {
            with(activity as HomeActivity) {
                open_ACTION_VIEW("",
                        "http://instagram.com/"  )
            }
        }

    }

    /**
     * Follows the same steps as openTwitterApp with the com.facebook.katana prefix and its own
     * toast.
     */
    fun openFacebookApp(shareText: String) {
        val i: Intent = Intent(Intent.ACTION_SEND)
        i.putExtra(Intent.EXTRA_TEXT, shareText)
        i.setType("text/plain")
        var isFacebookInstalled = false
        val packManager: PackageManager = requireActivity().packageManager
        val resolvedInfoList: List<ResolveInfo> =
                packManager.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY)
        for (resolveInfo in resolvedInfoList) {
            if (resolveInfo.activityInfo.packageName.startsWith("com.facebook.katana")) {
                i.setClassName(
                        resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name
                )
                isFacebookInstalled = true
                break
            }
        }

        if (isFacebookInstalled){
            startActivity(i)
        } else{

            (activity as BaseActivity).toast(getString(R.string.facebook_app_is_not_found))

        }

    }


    /**
     * Opens expanded, with peek height and content height both heightPixels / 1.5, so a 2400 px
     * screen gives 1600 px.
     */
    fun openCityBSD(){
        val dialog = BottomSheetDialog(requireActivity())
        dialog.setContentView(R.layout.bsd_dinning_search_city)

        val behavior = dialog.behavior
        behavior.setPeekHeight((Resources.getSystem().displayMetrics.heightPixels / 1.5).toInt())
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        val ll_bottom_sheet_search_city =
            dialog.findViewById<LinearLayout>(R.id.ll_bottom_sheet_search_city)
        ll_bottom_sheet_search_city!!.layoutParams.height =
            (Resources.getSystem().displayMetrics.heightPixels / 1.5).toInt()

        // cities and citiesCopy live on the fragment, so they build up across openings. The
        // contains checks keep each city once in each list and append cities that appear in newer data.
        myRestaurantlistCopy.forEach {
            if(!citiesCopy.contains(it.partnerDetailOfferCity)) citiesCopy.add(it.partnerDetailOfferCity)
            if(!cities.contains(it.partnerDetailOfferCity)) cities.add(it.partnerDetailOfferCity)
        }

        val adapter =
            DinningSearchCityAdapter(requireActivity(), cities, citiesCopy,
                object : DinningSearchCityClickListener{
                    // The city is read from cities at the tapped position. The shown list is
                    // rebuilt from every offer whose partnerDetailOfferCity equals that city.
                    // Starting from the full copy each time means filters never stack.
                    override fun onItemClicked(position: Int) {
                        myRestaurantlist.clear()
                        myRestaurantlistCopy.forEach {
                            if(it.partnerDetailOfferCity == cities.get(position)) {
                                myRestaurantlist.add(it)
                            }
                        }
                        dinningAdapter.notifyDataSetChanged()
                        dialog.dismiss()
                    }
                })
        dialog.findViewById<RecyclerView>(R.id.rv_search_city)!!.adapter = adapter

        // Each change to the search text passes the whole current text to adapter.filter.
        dialog.findViewById<EditText>(R.id.et_name)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                adapter.filter(s)
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        dialog.show()
    }

    /**
     * Reuses the city sheet's layout, view IDs and sizing, but fills it with partner names.
     */
    fun openNameBSD(){

        val dialog = BottomSheetDialog(requireActivity())
        dialog.setContentView(R.layout.bsd_dinning_search_city)

        val behavior = dialog.behavior
        behavior.setPeekHeight((Resources.getSystem().displayMetrics.heightPixels / 1.5).toInt())
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        val ll_bottom_sheet_search_city =
            dialog.findViewById<LinearLayout>(R.id.ll_bottom_sheet_search_city)
        ll_bottom_sheet_search_city!!.layoutParams.height =
            (Resources.getSystem().displayMetrics.heightPixels / 1.5).toInt()

        // names and namesCopy live on the fragment and build up across openings. The contains
        // checks keep each partner name once in each list.
        myRestaurantlistCopy.forEach {
            if(!namesCopy.contains(it.partnerDetailName)) namesCopy.add(it.partnerDetailName)
            if(!names.contains(it.partnerDetailName)) names.add(it.partnerDetailName)
        }

        val adapter =
            DinningSearchNameAdapter(requireActivity(), names, namesCopy,
                object : DinningSearchNameClickListener{
                    // Receives the name itself rather than a position, and shows only the offers
                    // whose partnerDetailName equals it.
                    override fun onItemClicked(name: String) {
                        myRestaurantlist.clear()
                        myRestaurantlistCopy.forEach {
                            if(it.partnerDetailName == name) {
                                myRestaurantlist.add(it)
                            }
                        }
                        dinningAdapter.notifyDataSetChanged()
                        dialog.dismiss()
                        dialog.dismiss()
                    }
                })
        dialog.findViewById<RecyclerView>(R.id.rv_search_city)!!.adapter = adapter

        dialog.findViewById<EditText>(R.id.et_name)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                adapter.filter(s)
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        dialog.show()

    }

    /**
     * typeId 1 labels the sheet "call" plus the number, and any other value labels it for email.
     * On send, typeId 0 composes an email to each Singleton contact whose contactModule is
     * "EXT_EMAIL", and every other typeId calls type. The only caller here passes 1.
     */
    fun openBottomSheetContact(type: String, typeId: Int) {

        val dialog = BottomSheetDialog(requireContext())
        dialog.setContentView(R.layout.bsd_contact)
        dialog.setDismissWithAnimation(true)


        if (typeId == 1) {
            dialog.findViewById<RegularTextView>(R.id.tv_type)!!.text = getString(R.string.call) + " " + type
        } else {
            dialog.findViewById<RegularTextView>(R.id.tv_type)!!.text = getString(R.string.send_an_email)
        }
        dialog.findViewById<RelativeLayout>(R.id.cont_send)!!.setOnClickListener {

            if (typeId == 0) {
                Singleton.getArrayList(requireActivity())
                    .forEach { it ->
                        if (it.contactModule == "EXT_EMAIL") {
                            (activity as BaseActivity).composeEmail(
                                it.contactNumber,
                                "",
                                ""
                            )
                            dialog.dismiss()

                        }
                    }
            } else {
                (activity as BaseActivity).callPhone(
                    requireActivity(),
                    type
                )
                dialog.dismiss()
            }
        }
        // Cancel only closes the sheet.
        dialog.findViewById<RelativeLayout>(R.id.btn_cancle)!!.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

}
