/*
 * Lets a member file a missing-miles claim. They pick a partner and a category from bottom sheets
 * filled from lists held on Singleton, type an amount, pick a currency from a searchable sheet and
 * attach an image through ImagePicker. The picks are kept in fields that the sheet callbacks and
 * onActivityResult write and insertComplain later reads, checks and sends as one multipart
 * request. Every request goes through the host BaseActivity's retroClient with the same
 * Authorization and Accept-Language headers. Each one turns the progress bar on with pBar(1)
 * before subscribing and off with pBar(0) on both success and error. A history sheet loads past
 * complaints and can ask the server to email a statement.
 */
package com.belsalio.app.ui.home.fragments.profile.fragments

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.belsalio.app.R
import com.belsalio.app.base.BaseActivity
import com.belsalio.app.custom.textview.BoldTextView
import com.belsalio.app.custom.textview.RegularTextView
import com.belsalio.app.models.home.network.claimmissingmiles.mycompainhistory.MyComplaintHistoryModel
import com.belsalio.app.models.home.network.currencies.GetCurrenciesData
import com.belsalio.app.models.home.network.generic.GenericResponseModel
import com.belsalio.app.models.profile.claimmissingmiles.ClaimMissingMilesPartnerModel
import com.belsalio.app.singleton.Singleton
import com.belsalio.app.ui.home.HomeActivity
import com.belsalio.app.ui.home.fragments.profile.fragments.adapters.ComplainHistoryBottomsheetAdapter
import com.belsalio.app.ui.home.fragments.profile.fragments.adapters.SelectCategoryBottomSheetAdapter
import com.belsalio.app.ui.home.fragments.profile.fragments.adapters.SelectCategoryBottomSheetclickListener
import com.belsalio.app.ui.home.fragments.profile.fragments.adapters.SelectPartnerBottomSheetAdapter
import com.belsalio.app.ui.home.fragments.profile.fragments.adapters.SelectPartnerBottomSheetclickListener
import com.belsalio.app.ui.signup.adapters.CurrenciesAdapter
import com.belsalio.app.ui.signup.adapters.ItemClickListener
import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Every request, toast and progress call casts the host to BaseActivity, and closing a success
 * sheet casts it to HomeActivity, so hosting this fragment elsewhere throws ClassCastException at
 * the first such cast.
 */
class ClaimMissingMilesFragment : Fragment() {
    private lateinit var rootView: View
    val list: MutableList<ClaimMissingMilesPartnerModel> = ArrayList()
    /**
     * Stays empty until a partner is tapped in the partner sheet, and insertComplain refuses to
     * submit while it is empty. It holds the supplier ID as text, so an ID of 7 is stored as "7"
     * and sent as a text/plain part.
     */
    var selectedsupplierId: String = ""
    /**
     * Filled only by the category sheet with the chosen complaintTypeId as text, and checked for
     * emptiness by insertComplain before any request is built.
     */
    var selectedComplainType: String = ""
    /**
     * Set together with imageFile only when the picker returns RESULT_OK. A non-empty fileName
     * therefore implies imageFile is non-null.
     */
    var fileName: String = ""
    /**
     * Becomes the body of the image part in insertComplain, which dereferences it with !! once
     * fileName has passed its emptiness check.
     */
    var imageFile: File? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // rootView has to be assigned before listeners() runs, because every click handler and
        // sheet callback finds its views through it.
        rootView = inflater.inflate(R.layout.fragment_claim_missing_miles, container, false)
        listeners()
        return rootView;
    }

    private fun listeners() {
        // throttleFirst lets the first click through and drops further clicks for two seconds, so
        // a quick double tap opens one sheet or sends one request, not two.
        RxView.clicks(rootView.findViewById<RelativeLayout>(R.id.cont_select_partner))
            .throttleFirst(2, TimeUnit.SECONDS).subscribe {
                selectPartnerBottomsheet()
            }
        RxView.clicks(rootView.findViewById<RelativeLayout>(R.id.cont_select_category))
            .throttleFirst(2, TimeUnit.SECONDS).subscribe {
                selectCategoryBottomsheet()
            }
        RxView.clicks(rootView.findViewById<BoldTextView>(R.id.cont_complain_history))
            .throttleFirst(2, TimeUnit.SECONDS).subscribe {
                complainHistoryBottomSheet()
            }
        RxView.clicks(rootView.findViewById<View>(R.id.cont_countrycode))
            .throttleFirst(2, TimeUnit.SECONDS).subscribe {
                showCurrenciesBottomsheet()
            }
        RxView.clicks(rootView.findViewById<AppCompatImageView>(R.id.iv_back))
            .throttleFirst(2, TimeUnit.SECONDS).subscribe {
                requireActivity().onBackPressed()
            }
        RxView.clicks(rootView.findViewById<RelativeLayout>(R.id.btn_procees))
            .throttleFirst(2, TimeUnit.SECONDS).subscribe {
                insertComplain()
            }
        RxView.clicks(rootView.findViewById<View>(R.id.cont_image))
            .throttleFirst(2, TimeUnit.SECONDS).subscribe {
                // The picker is started with the fragment rather than the activity, so its result
                // comes back to this fragment's onActivityResult.
                ImagePicker.with(this@ClaimMissingMilesFragment)
                    .crop()
                    .compress(512)
                    .start()
            }
    }

    /**
     * The sheet lists Singleton.suppliersData. A tap writes that entry's supplierName into
     * et_partner_name, stores its supplierId as a string and closes the sheet. The tapped position
     * indexes straight into Singleton.suppliersData, so the adapter must show that list in the
     * same order.
     */
    fun selectPartnerBottomsheet() {
        val bsd = BottomSheetDialog(requireContext())
        bsd.setContentView(R.layout.bsd_select_partner)
        // Forces left-to-right order for the partner list whatever the app locale is, so it does
        // not flip under a right-to-left language.
        bsd.findViewById<RecyclerView>(R.id.rv_partners)!!.layoutDirection =
            View.LAYOUT_DIRECTION_LTR
        bsd.findViewById<RecyclerView>(R.id.rv_partners)!!.adapter =
            SelectPartnerBottomSheetAdapter(requireContext(), Singleton.suppliersData,
                object : SelectPartnerBottomSheetclickListener {
                    override fun onitemClick(position: Int) {
                        rootView.findViewById<RegularTextView>(R.id.et_partner_name).text =
                            Singleton.suppliersData[position].supplierName
                        selectedsupplierId = Singleton.suppliersData[position].supplierId.toString()
                        bsd.dismiss()
                    }
                })
        bsd.show()
    }

    /**
     * Reuses the partner sheet layout and its rv_partners recycler, filled this time with
     * Singleton.complainType. A tap shows the category label, stores complaintTypeId as a string
     * and closes the sheet.
     */
    fun selectCategoryBottomsheet() {
        val bsd = BottomSheetDialog(requireContext())
        bsd.setContentView(R.layout.bsd_select_partner)
        bsd.findViewById<RecyclerView>(R.id.rv_partners)!!.adapter =
            SelectCategoryBottomSheetAdapter(requireContext(), Singleton.complainType,
                object : SelectCategoryBottomSheetclickListener {
                    override fun onitemClick(position: Int) {
                        // Only a locale preference of exactly "en" shows complaintTypeName; any
                        // other value, including an empty one, shows complaintTypeNameArabic.
                        if ((activity as BaseActivity).getLocalePref().equals("en")) {
                            rootView.findViewById<RegularTextView>(R.id.tv_category).text =
                                Singleton.complainType[position].complaintTypeName
                        } else {
                            rootView.findViewById<RegularTextView>(R.id.tv_category).text =
                                Singleton.complainType[position].complaintTypeNameArabic
                        }
                        selectedComplainType =
                            Singleton.complainType[position].complaintTypeId.toString()
                        bsd.dismiss()
                        list.clear()
                    }
                })
        bsd.show()
    }

    /**
     * The history request starts before the sheet is shown, and the recycler gets its adapter only
     * when a successful response arrives, so the sheet can appear empty for a moment. The
     * statement button passes this same sheet along so that sendStatement can close it on success.
     */
    fun complainHistoryBottomSheet() {
        val bsd = BottomSheetDialog(requireContext())
        bsd.setContentView(R.layout.bsd_compaint_history)

        myComplaintHistory(bsd)
        bsd.findViewById<RelativeLayout>(R.id.cont_sendmystatement)!!
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    sendStatement(bsd)
                }

            })

        bsd.show()
    }

    /**
     * The Authorization header joins tokenType and accessToken with one space, for example "Bearer
     * abc". Accept-Language is the locale preference in upper case, so "en" becomes "EN". The
     * request runs on the io scheduler and its result is handled on the main thread. The
     * Disposable is stored on the activity, replacing whatever reference any earlier request left
     * there.
     */
    private fun myComplaintHistory(bsd: BottomSheetDialog) {
        val headers: HashMap<String, String?> = HashMap()
        headers["Authorization"] = (activity as BaseActivity).user.tokenType + " " +
                (activity as BaseActivity).user.accessToken
        headers["Accept-Language"] = (activity as BaseActivity).getLocalePref().uppercase(Locale.getDefault())
        (activity as BaseActivity).pBar(1)
        (activity as BaseActivity).disposable = (
            (activity as BaseActivity).retroClient!!.myComplaintHistory(
                headers, "" + (activity as BaseActivity).user.memberID
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ model: MyComplaintHistoryModel ->
                    if (model.status) {
                        // Only a response with status true fills the list; otherwise the server's
                        // message is shown as a toast and the sheet stays empty.
                        bsd.findViewById<RecyclerView>(R.id.rv_complain_history)!!.adapter =
                            ComplainHistoryBottomsheetAdapter(requireContext(), model.data)
                    } else {
                        (activity as? BaseActivity)?.toast(model.message)
                    }
                    // The callbacks use safe casts and activity?.let because the fragment may have
                    // detached before the response arrives, when activity is null.
                    activity?.let { (it as? BaseActivity)?.pBar(0) }
                }) { throwable: Throwable ->
                    activity?.let { (it as? BaseActivity)?.pBar(0) }
                    Log.e("error", throwable.toString())
                    (activity as? BaseActivity)?.mOnError(throwable)
                })
    }


    /**
     * Shows a success sheet with the given title. Its back button closes the sheet and pops
     * fragments through HomeActivity's fragNavController.
     */
    private fun completeBottomSheet(title: String) {
        val bsd = BottomSheetDialog(requireActivity())
        bsd.setContentView(R.layout.bsd_case_two_suceess)
        val titleView = bsd.findViewById<BoldTextView>(R.id.tv_title)!!
        titleView.text = title
        bsd.findViewById<RelativeLayout>(R.id.cont_back)!!
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    bsd.dismiss()
                    (activity as HomeActivity).fragNavController.popFragments(10)
                }
            })
        bsd.show()
    }

    /**
     * Sends the same header pair as the history request, with the member ID turned into a string
     * by prefixing "". It receives the history sheet so it can close that sheet once the server
     * accepts the request.
     */
    private fun sendStatement(bsd: BottomSheetDialog) {
        val headers: HashMap<String, String?> = HashMap()
        headers["Authorization"] = (activity as BaseActivity).user.tokenType + " " +
                (activity as BaseActivity).user.accessToken
        headers["Accept-Language"] = (activity as BaseActivity).getLocalePref().uppercase(Locale.getDefault())
        (activity as BaseActivity).pBar(1)
        (activity as BaseActivity).disposable = (
            (activity as BaseActivity).retroClient!!.sendStatement(
                headers, "" + (activity as BaseActivity).user.memberID
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ model: GenericResponseModel ->
                    if (model.status) {
                        // The confirmation sheet opens before the history sheet is dismissed, so
                        // on success the user goes from one sheet to the next. On failure the
                        // history sheet stays open and only a toast appears.
                        completeBottomSheet(getString(R.string.please_check_your_registered_email))
                        bsd.dismiss()
                    } else {
                        (activity as? BaseActivity)?.toast(model.message)
                    }
                    activity?.let { (it as? BaseActivity)?.pBar(0) }
                }) { throwable: Throwable ->
                    activity?.let { (it as? BaseActivity)?.pBar(0) }
                    Log.e("error", throwable.toString())
                    (activity as? BaseActivity)?.mOnError(throwable)
                })
    }

    /**
     * Opens a full-height sheet: the peek height and the container's layout height are both set to
     * the display's pixel height, and the state is set to expanded. The adapter holds
     * currenciesList, a copy of Singleton.currenciesList, and search rewrites that copy in place
     * and notifies the adapter, so the singleton list is never changed.
     */
    fun showCurrenciesBottomsheet() {
        val bsd = BottomSheetDialog(requireContext())
        bsd.setContentView(R.layout.bsd_countries)
        bsd.getBehavior().setPeekHeight(Resources.getSystem().getDisplayMetrics().heightPixels);
        bsd.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        val bottomSheet =
            bsd.findViewById<LinearLayout>(R.id.ll_design_bottom_sheet)!!
        val layoutParams = bottomSheet.layoutParams
        layoutParams.height = Resources.getSystem().getDisplayMetrics().heightPixels
        // The adapter, the click callback and the search watcher all share this one list instance.
        // Replacing it with a new list instead of clearing and refilling it would leave the
        // adapter showing stale rows.
        val currenciesList = ArrayList<GetCurrenciesData>()
        currenciesList.addAll(Singleton.currenciesList)
        bsd.findViewById<RecyclerView>(R.id.rv_countries)!!.adapter =
            CurrenciesAdapter(requireContext(), currenciesList, object : ItemClickListener {
                override fun onItemClicked(position: Int) {
                    // Reads from currenciesList, which at this point holds the filtered results, so
                    // position refers to the filtered list.
                    rootView.findViewById<EditText>(R.id.et_currency).setText(
                        currenciesList.get(position).currencyCode
                    )
                    bsd.dismiss()
                }
            })
        val et_search = bsd.findViewById<EditText>(R.id.et_search)!!
        // The no-argument Handler binds to the Looper of the thread that creates it, here the main
        // thread, so the delayed keyboard close runs on the UI thread.
        val handler = Handler()
        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Text that is empty or only spaces restores the full list. Otherwise the list keeps
            // entries whose non-null currencyName starts with the untrimmed text, ignoring case,
            // so "eu" keeps "Euro". Entries with a null currencyName are skipped.
            override fun afterTextChanged(s: Editable?) {
                val text = s.toString()
                if (text.trim().length > 0) {
                    currenciesList.clear()
                    for (i in 0 until Singleton.currenciesList.size) {
                        if (Singleton.currenciesList[i].currencyName != null &&
                            Singleton.currenciesList[i].currencyName!!.lowercase(Locale.getDefault())
                                .startsWith(s.toString().lowercase(Locale.getDefault()))
                        ) {
                            currenciesList.add(Singleton.currenciesList.get(i))
                        }
                    }
                    // Refresh the list at once and hide the keyboard once typing has settled
                    bsd.findViewById<RecyclerView>(R.id.rv_countries)!!.adapter!!
                        .notifyDataSetChanged()
                    // Cancelling any pending close before posting a new one means the keyboard
                    // closes only after 500 ms with no further keystroke.
                    handler.removeCallbacksAndMessages(null)
                    handler.postDelayed(Runnable {
                        (activity as BaseActivity).closeKeyboard()
                    }, 500)
                } else {
                    currenciesList.clear()
                    currenciesList.addAll(Singleton.currenciesList)
                    bsd.findViewById<RecyclerView>(R.id.rv_countries)!!.adapter!!
                        .notifyDataSetChanged()
                }
            }
        })
        bsd.show()
    }


    /**
     * requestCode is not checked, so any result delivered to this fragment is treated as coming
     * from the image picker. RESULT_OK stores the file and shows its name in et_url.
     * ImagePicker.RESULT_ERROR toasts the picker's error, and any other code, such as a cancel,
     * toasts the cancelled message.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            // getFile is asserted non-null with !!, so a RESULT_OK without a readable file throws
            // instead of leaving imageFile null.
            imageFile = ImagePicker.getFile(data)!!
            fileName = imageFile!!.name
            rootView.findViewById<EditText>(R.id.et_url).setText(fileName)
            ImagePicker.getFilePath(data)!!
        } else if (resultCode == ImagePicker.RESULT_ERROR) {
            Toast.makeText(requireContext(), ImagePicker.getError(data), Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(requireContext(), getString(R.string.task_cancelled), Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Checks partner, category, amount and image in that order and stops at the first one that is
     * missing, so one tap shows at most one toast. The amount check looks only at the text length,
     * so any non-empty input passes.
     */
    private fun insertComplain() {
        if (selectedsupplierId.equals("")) {
            (activity as BaseActivity).toast(getString(R.string.select_partner))
            return
        }
        if (selectedComplainType.equals("")) {
            (activity as BaseActivity).toast(getString(R.string.select_category))
            return
        }
        if (rootView.findViewById<EditText>(R.id.et_phonenumber).text.length == 0) {
            (activity as BaseActivity).toast(getString(R.string.please_enter_amount))
            return
        }
        if (fileName.equals("")) {
            (activity as BaseActivity).toast(getString(R.string.select_file))
            return
        }
        val mediaType: MediaType? = "image/png".toMediaTypeOrNull();
        // The image part is always sent as image/png, and the extension part further down is
        // always the text "png".
        val file: RequestBody = RequestBody.create(mediaType, imageFile!!)
        // Built the same way as in the other requests: the token type, a space and the access
        // token, then the upper-cased locale preference.
        val headers: HashMap<String, String?> = HashMap()
        headers["Authorization"] = (activity as BaseActivity).user.tokenType + " " +
                (activity as BaseActivity).user.accessToken
        // The parts are positional arguments: complaint type, member ID, supplier ID, an empty
        // text part, amount, currency code, extension and image file. Each value goes to whichever
        // retroClient.insertComplain parameter sits at that position, so reordering them would
        // send values under the wrong fields.
        headers["Accept-Language"] = (activity as BaseActivity).getLocalePref().uppercase(Locale.getDefault())
        (activity as BaseActivity).pBar(1)
        (activity as BaseActivity).disposable = (
            (activity as BaseActivity).retroClient!!.insertComplain(
                headers,
                selectedComplainType.toRequestBody("text/plain".toMediaTypeOrNull()),
                (activity as BaseActivity).user.memberID.toString()
                    .toRequestBody("text/plain".toMediaTypeOrNull()),
                selectedsupplierId.toRequestBody("text/plain".toMediaTypeOrNull()),
                "".toRequestBody("text/plain".toMediaTypeOrNull()),
                rootView.findViewById<EditText>(R.id.et_phonenumber).text.toString()
                    .toRequestBody("text/plain".toMediaTypeOrNull()),
                rootView.findViewById<EditText>(R.id.et_currency).text.toString()
                    .toRequestBody("text/plain".toMediaTypeOrNull()),
                "png".toRequestBody("text/plain".toMediaTypeOrNull()),
                file
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ model: GenericResponseModel ->
                    if (model.status) {
                        // A successful submit opens the complaint confirmation sheet, and the form
                        // fields keep their values.
                        showCaseTwoCompleteBottomSheet()
                    } else {
                        (activity as? BaseActivity)?.toast(model.message)
                    }
                    activity?.let { (it as? BaseActivity)?.pBar(0) }
                }) { throwable: Throwable ->
                    activity?.let { (it as? BaseActivity)?.pBar(0) }
                    Log.e("error", throwable.toString())
                    (activity as? BaseActivity)?.mOnError(throwable)
                })
    }

    /**
     * Works like completeBottomSheet but uses the fixed bsd_complain layout with no title. Its
     * back button closes the sheet and pops fragments through HomeActivity's fragNavController.
     */
    private fun showCaseTwoCompleteBottomSheet() {
        val bsd = BottomSheetDialog(requireActivity())
        bsd.setContentView(R.layout.bsd_complain)
        bsd.findViewById<RelativeLayout>(R.id.cont_back)!!
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    bsd.dismiss()
                    (activity as HomeActivity).fragNavController.popFragments(10)
                }
            })
        bsd.show()
    }
}
