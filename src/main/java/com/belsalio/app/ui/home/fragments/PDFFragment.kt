/*
 * Shows a PDF downloaded from a URL passed in the fragment arguments, under a header with a title
 * and a back icon. onCreateView inflates the layout, reads PDF_TITLE and PDF_URL, sets up the
 * header through initViews, then starts RetrivePDFfromUrl with the PDF view and the progress bar.
 * The task shows the bar and opens the connection off the main thread. It then hands the resulting
 * stream, or null, to the PDF view on the main thread.
 */
package com.belsalio.app.ui.home.fragments

import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

import com.belsalio.app.R
import com.belsalio.app.custom.textview.BoldTextView
import com.belsalio.app.ui.home.HomeActivity
import com.github.barteksc.pdfviewer.PDFView
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.functions.Consumer

import java.io.BufferedInputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.util.concurrent.TimeUnit

import javax.net.ssl.HttpsURLConnection

class PDFFragment : Fragment(), LifecycleOwner {

    lateinit var rootView : View
    var str_title =""
    var str_url = ""


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        rootView=inflater.inflate(R.layout.fragment_pdf_view,container,false)

        // Missing arguments become empty strings. An empty title falls back to the app name, and
        // an empty URL makes URL() throw MalformedURLException, so the task ends with a null
        // stream.
        str_title = arguments?.getString("PDF_TITLE")?:""
        str_url = arguments?.getString("PDF_URL")?:""

        initViews()

        val pdfView: PDFView = rootView.findViewById(R.id.pdfView)
        val progress_pdf: ContentLoadingProgressBar = rootView.findViewById(R.id.progress_pdf)

        RetrivePDFfromUrl(pdfView, progress_pdf).execute(str_url);

        return rootView
    }

    private fun initViews() {
        // Fall back to the app name when no title was passed
        if (TextUtils.isEmpty(str_title)){
            rootView.findViewById<View>(R.id.top_header_web_view).findViewById<BoldTextView>(R.id.tv_header_web_view).setText(getString(R.string.app_name))
        }else {
            rootView.findViewById<View>(R.id.top_header_web_view).findViewById<BoldTextView>(R.id.tv_header_web_view).setText(str_title)
        }
        // throttleFirst keeps only the first tap in each two-second window, so taps at 0 s, 1 s
        // and 2.5 s give two back presses. The cast requires the host activity to be HomeActivity.
        RxView.clicks(rootView.findViewById<View>(R.id.top_header_web_view).findViewById(R.id.iv_back)).throttleFirst(2, TimeUnit.SECONDS).subscribe(
            object : Consumer<Any> {
                override fun accept(obj: Any) {
                    (activity as HomeActivity).onBackPressed()
                }
            })
    }

    /**
     * Holds the two views it updates. The progress bar is shown in onPreExecute and hidden either
     * from the catch blocks in doInBackground or in onPostExecute.
     */
    class RetrivePDFfromUrl(pdfView_param: PDFView, progress_pdf_param: ContentLoadingProgressBar) :
        AsyncTask<String, Void, InputStream>() {

        var pdfView: PDFView? = pdfView_param
        var progress_pdf: ContentLoadingProgressBar? = progress_pdf_param

        override fun onPreExecute() {
            super.onPreExecute()
            progress_pdf!!.show()
        }

        override fun doInBackground(vararg strings: String): InputStream? {
            var inputStream: InputStream? = null
            try {
                val url = URL(strings[0])
                val urlConnection = FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpsURLConnection
                // Any status other than 200 leaves inputStream null, which onPostExecute reports
                // with a toast.
                if (urlConnection.responseCode == 200) {
                    inputStream = BufferedInputStream(urlConnection.inputStream)
                }
            } catch (e:IOException){
                e.printStackTrace()
                // doInBackground runs off the main thread, so the bar is hidden through post,
                // which queues the call on the view's UI thread.
                progress_pdf!!.post { progress_pdf!!.hide() }
                return null
            } catch (e: Exception) {
                e.printStackTrace()
                progress_pdf!!.post { progress_pdf!!.hide() }
                return null
            }

            return inputStream
        }

        /**
         * Runs on the main thread with the result of doInBackground, tells the user of a failed
         * download, and hides progress_pdf after load() is called.
         */
        override fun onPostExecute(inputStream: InputStream?) {
            if (inputStream == null) Toast.makeText(pdfView!!.context, R.string.somethingwentwrong, Toast.LENGTH_LONG).show()
            pdfView!!.fromStream(inputStream).load()
            progress_pdf!!.hide()
        }
    }

}
