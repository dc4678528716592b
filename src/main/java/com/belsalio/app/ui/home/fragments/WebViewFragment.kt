/*
 * Shows a web page inside a fragment: it reads a title and URL from its arguments, loads the URL
 * in an embedded WebView and puts the title in a header bar. Page loads show and hide a progress
 * indicator. Both the hardware back key and the header's back icon use one helper, which steps
 * back through the WebView's history before handing the press to the activity.
 */
package com.belsalio.app.ui.home.fragments

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

import com.belsalio.app.R
import com.belsalio.app.custom.textview.BoldTextView
import com.belsalio.app.ui.home.HomeActivity
import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_web_view.view.*

/**
 * A simple [Fragment] subclass.
 *
 */
class WebViewFragment : Fragment(), LifecycleOwner {

    private lateinit var rootView: View
    var str_title: String = ""
    var str_url: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_web_view, container, false)
        // Missing arguments or keys become empty strings. An empty URL skips loading, and an empty
        // title falls back to the app name.
        str_title = arguments?.getString("WEB_VIEW_TITLE") ?: ""
        str_url = arguments?.getString("WEB_VIEW_URL") ?: ""
        initViews()
        return rootView
    }


    private fun initViews() {
        rootView.wv_links.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        rootView.wv_links.settings.javaScriptEnabled = true
        rootView.wv_links.settings.loadWithOverviewMode = true
        rootView.wv_links.settings.useWideViewPort = true
        rootView.wv_links.settings.domStorageEnabled = true
        rootView.wv_links.settings.builtInZoomControls = true
        rootView.wv_links.settings.displayZoomControls = false
        rootView.wv_links.isVerticalScrollBarEnabled = false
        rootView.wv_links.requestDisallowInterceptTouchEvent(true)
        rootView.wv_links.isHorizontalScrollBarEnabled = false
        // Cache and history are cleared before any load, so each new fragment starts with
        // canGoBack false until the user follows a link.
        rootView.wv_links.clearCache(true)
        rootView.wv_links.clearHistory()
        rootView.wv_links.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                rootView.progress_circular.show()
            }
            // Loading the URL in this same view and returning true keeps link clicks inside this
            // WebView.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                view!!.loadUrl(url)
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                rootView.progress_circular.hide()
            }
        }
        // The root view has to be focusable and focused, or the key listener below never receives
        // the back key.
        rootView.isFocusableInTouchMode = true
        rootView.requestFocus()
        rootView.setOnKeyListener(object: View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Only the key-up of back is consumed, and only while the WebView has history.
                    // Otherwise false passes the press on to the activity.
                    if (event!!.getAction() == KeyEvent.ACTION_UP && rootView.wv_links.canGoBack()) {
                        webViewGoBack()
                        return true
                    }
                }
                return false
            }
        })
        if(!TextUtils.isEmpty(str_url)){
            Log.e("str_url ",str_url)
            rootView.wv_links.loadUrl(str_url)
        }

        if (TextUtils.isEmpty(str_title)) {
            rootView.top_header_web_view.findViewById<BoldTextView>(R.id.tv_header_web_view)!!.text = getString(R.string.app_name)
        } else {
            rootView.top_header_web_view.findViewById<BoldTextView>(R.id.tv_header_web_view)!!.text = str_title
        }

        // throttleFirst passes the first click and drops any others within the next two seconds,
        // so a double tap steps back once.
        RxView.clicks(rootView.top_header_web_view.findViewById<AppCompatImageView>(R.id.iv_back))
            .throttleFirst(2, TimeUnit.SECONDS).subscribe(object :
                Consumer<Any> {
                @Throws(Exception::class)
                override fun accept(o: Any) {
                    webViewGoBack()
                }
            })
    }

    // Goes back one page if there is history. Otherwise it forwards the press to the hosting
    // activity, which must be a HomeActivity or the cast throws.
    private fun webViewGoBack() {
        if (rootView.wv_links != null) {
            if (rootView.wv_links.canGoBack())
                rootView.wv_links.goBack()
            else
                (activity as HomeActivity).onBackPressed()
        } else
            (activity as HomeActivity).onBackPressed()
    }


}
