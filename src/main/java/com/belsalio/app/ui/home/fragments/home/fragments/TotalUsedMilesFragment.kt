/*
 * Shows one of two transaction histories for the signed-in member, chosen by the "from" argument:
 * savings or used miles. init reads the arguments, sets the header and total, and starts the
 * matching network call. The result is sent to the RecyclerView adapter and also copied into the
 * list field. A tap on a row comes back through onItemClicked with a position, and the bottom
 * sheet reads the same list at that index, so list and adapter must hold the same items in the
 * same order.
 */
package com.belsalio.app.ui.home.fragments.home.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.R
import com.belsalio.app.base.BaseActivity
import com.belsalio.app.custom.textview.BoldTextView
import com.belsalio.app.custom.textview.RegularTextView
import com.belsalio.app.models.home.network.savingdetails.SavingDetailsData
import com.belsalio.app.ui.home.HomeActivity
import com.belsalio.app.ui.home.fragments.home.fragments.adapters.ItemClickListener
import com.belsalio.app.ui.home.fragments.home.fragments.adapters.TotalUsedMilesAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jakewharton.rxbinding2.view.RxView
import com.nz.neighbourly.extensions.floatToInt
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class TotalUsedMilesFragment : Fragment(),ItemClickListener {
    lateinit var rootView: View
    /**
     * Cache of the last successful response, indexed by adapter position when building the detail
     * sheet; stays empty until a fetch succeeds.
     */
    private var list = ArrayList<SavingDetailsData>()
    var from = "used"
    var headervalue = ""
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_total_used_miles, container, false)
        init()
        listeners()
        return rootView
    }

    private fun init(){
        // A missing argument gives an empty string here, not the field's initial "used", so it
        // falls to the last branch, which only sets the header and fetches nothing.
        from = arguments?.getString("from")?:""
        headervalue = arguments?.getString("value")?:""
        if(from.equals("savings")){
            rootView.findViewById<BoldTextView>(R.id.tv_header).text = resources.getString(R.string.total_savings)
            try {
                // The cast to HomeActivity or the non-null assertion on profileDetails can throw;
                // the catch swallows it and leaves tv_value with its layout text, while the fetch
                // below still runs.
                rootView.findViewById<RegularTextView>(R.id.tv_value).text = "${headervalue.floatToInt()} ${((activity as HomeActivity).homeViewModel.profileDetails.value)!!.currentcurrency}"
            }catch (_:Exception){

            }
            getSavings()
        }else if (from.equals("used")){
            getUsedMiles()
            rootView.findViewById<RegularTextView>(R.id.tv_value).text = "${headervalue.floatToInt()} ${
                getString(
                    R.string.miles_new
                )
            }"

            if ((activity as BaseActivity).getThemeCode().equals("ARMY", ignoreCase = true)){
                rootView.findViewById<BoldTextView>(R.id.tv_header).text = getString(R.string.total_transferred_miles)
            }else{
                rootView.findViewById<BoldTextView>(R.id.tv_header).text = getString(R.string.total_used_miles)
            }
        }else{
            if ((activity as BaseActivity).getThemeCode().equals("ARMY", ignoreCase = true)){
                rootView.findViewById<BoldTextView>(R.id.tv_header).text = getString(R.string.total_transferred_miles)
            }else{
                rootView.findViewById<BoldTextView>(R.id.tv_header).text = getString(R.string.total_used_miles)
            }
        }
    }

    private fun getSavings(){
        val map = HashMap<String, String>()
        // The header value is tokenType, one space, then accessToken, both from the saved user.
        map["Authorization"] = (activity as BaseActivity).getSavedUser().tokenType + " " + (activity as BaseActivity).getSavedUser().accessToken
        // The header is sent in upper case.
        map["Accept-Language"] = (activity as BaseActivity).getLocalePref().toUpperCase()

        (activity as? BaseActivity)?.pBar(1)
        (activity as BaseActivity).disposable = ((activity as BaseActivity).retroClient!!.getSavingDetails(
            map,
            (activity as BaseActivity).getSavedUser().memberID.toString()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { t ->
                    (activity as? BaseActivity)?.pBar(0)
                    // On a false status the message is toasted and both list and adapter keep
                    // their previous contents.
                    if (t.status) {
                        list.clear()
                        list.addAll(t.data)
                        initViews(t.data)
                    } else {
                        (activity as? BaseActivity)?.toast(t.message)
                    }
                },
                { e ->
                    (activity as? BaseActivity)?.pBar(0)
                    // Every error path first hides the progress indicator, then logs and hands the
                    // throwable to the activity's mOnError.
                    Log.e("error", e.toString())
                    (activity as? BaseActivity)?.mOnError(e)
                }
            ))
    }

    private fun getUsedMiles(){

        val map = HashMap<String, String>()
        // Built the same way as in getSavings; the two calls differ only in the endpoint used.
        map["Authorization"] = (activity as BaseActivity).getSavedUser().tokenType + " " + (activity as BaseActivity).getSavedUser().accessToken
        map["Accept-Language"] = (activity as BaseActivity).getLocalePref().toUpperCase()

        (activity as BaseActivity).pBar(1)
        (activity as BaseActivity).disposable = ((activity as BaseActivity).retroClient!!.getUsedMilesDetails(
            map,
            (activity as BaseActivity).getSavedUser().memberID.toString()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { t ->
                    (activity as? BaseActivity)?.pBar(0)
                    if (t.status) {
                        // The adapter is set before list is refilled; this is harmless because
                        // taps can only arrive after this block finishes, and both hold t.data.
                        initViews(t.data)
                        list.clear()
                        list.addAll(t.data)
                    } else {
                        (activity as? BaseActivity)?.toast(t.message)
                    }
                },
                { e ->
                    (activity as? BaseActivity)?.pBar(0)
                    Log.e("error", e.toString())
                    (activity as? BaseActivity)?.mOnError(e)
                }
            ))
    }

    private fun listeners(){
        // throttleFirst passes the first click and drops further clicks for the next two seconds,
        // so a double tap cannot trigger back navigation twice.
        RxView.clicks(rootView.findViewById(R.id.iv_back))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                requireActivity().onBackPressed()
            }
    }

    private fun initViews(data: List<SavingDetailsData>) {
        // A fresh adapter is built on each success; "from" tells it which mode to render and this
        // fragment receives its item clicks.
        rootView.findViewById<RecyclerView>(R.id.rv_totalusedmiles).adapter = TotalUsedMilesAdapter(rootView.context,data,this,from)
    }

    /**
     * The position is used directly as an index into list, so it must be within the items last
     * delivered to the adapter.
     */
    override fun onItemClicked(position: Int) {
        openBottomSheetNotification(position)
    }
    fun openBottomSheetNotification(position:Int){
        val dialog = BottomSheetDialog(requireContext())
        dialog.setContentView(R.layout.bsd_totalmiles)
        val bottomSheetDialogBehavior = dialog.behavior
        // Forcing STATE_EXPANDED opens the sheet at full height instead of the default peek
        // height.
        bottomSheetDialogBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        dialog.findViewById<RelativeLayout>(R.id.cont_share)!!.setOnClickListener { dialog.dismiss() }
        //change "80%" to "100%" in Html Text.
        dialog.findViewById<WebView>(R.id.tv_desc)!!.loadData(list[position].transactionDetail.replace("80%", "100%", ignoreCase = true),"text/html","UTF-8")
        // Savings titles add the profile's currency after the amount, while used-miles titles show
        // the mile value alone.
        if (from.equals("savings")) {
            dialog.findViewById<BoldTextView>(R.id.tv_title)!!.text =
                (activity as BaseActivity).resources.getString(R.string.you_saved) + "\n" + list[position].transactionSaving + " ${((activity as HomeActivity).homeViewModel.profileDetails.value)!!.currentcurrency}"
        } else {
            dialog.findViewById<BoldTextView>(R.id.tv_title)!!.text =
                (activity as BaseActivity).resources.getString(R.string.you_used) + "\n" + list[position].transactionMilesUsed
        }
        // Strip the 'T' separator and fractional seconds before reformatting
        var transactionDate = list[position].transactionDate
        Log.e("transactionDate before ","$transactionDate")
        // A quoted 'T' is replaced as three characters; otherwise an upper-case T becomes a space.
        // The contains check ignores case, but replace matches only upper-case T.
        transactionDate = if(transactionDate.contains(other = "'T'",ignoreCase = true)) transactionDate.replace("'T'", " ") else if(transactionDate.contains(other = "T",ignoreCase = true)) transactionDate.replace("T"," ") else transactionDate
        // Everything from the first dot onward is cut, so "HH:mm:ss.SSS" becomes "HH:mm:ss" and
        // matches the input pattern used below.
        transactionDate = if(transactionDate.contains(other = ".",ignoreCase = true)) transactionDate.substring(startIndex = 0, endIndex = transactionDate.indexOf(".")) else transactionDate
        Log.e("transactionDate after ","$transactionDate")
        // Parses with "yyyy-MM-dd HH:mm:ss" and formats as "dd MMM yyyy h:mm a", so a 24-hour time
        // such as 14:05:00 shows as 2:05 PM.
        val new_date = (context as BaseActivity).changeFormatTime("yyyy-MM-dd HH:mm:ss",transactionDate,"dd MMM yyyy h:mm a")
        Log.e("transactionDate new_date ","$new_date")
        dialog.findViewById<RegularTextView>(R.id.tv_date)!!.setText("$new_date")

        // show is called last, so the title, description and date are all set before the sheet
        // appears.
        dialog.show()
    }
}
