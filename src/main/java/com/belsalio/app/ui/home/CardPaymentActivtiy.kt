/*
 * Shows a card payment page in a WebView and turns the page it lands on into an activity result.
 * onCreate creates the retro client, then init reads the "redirect_url" extra and sets the user
 * agent, listeners wires the back button, and startWebView configures and loads the page. Each
 * finished page load goes through detectUrl, which finishes with RESULT_CANCELED on an error URL
 * or RESULT_OK on a "GoBack" URL. The back button finishes with RESULT_CANCELED. The shared
 * isEnded flag lets only the first of these endings act.
 */
package com.belsalio.app.ui.home

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.belsalio.app.R
import com.belsalio.app.base.BaseActivity
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_card_payment.*
import java.util.concurrent.TimeUnit

class CardPaymentActivtiy : BaseActivity() {

    /**
     * Set on every path that finishes the activity, so a later onPageFinished cannot show a second
     * toast or set a second result.
     */
    private var isEnded = false

    private val USER_AGENT_FAKE =
        "Mozilla/5.0 (Linux; Android 4.1.1; Galaxy Nexus Build/JRO03C) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19"

    var url_payment = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_payment)

        retroClient = createRetroClient()
        // init must run before startWebView, because it fills url_payment, which startWebView
        // loads; otherwise loadUrl would get the initial empty string.
        init()
        listeners()
        startWebView()

    }

    private fun listeners() {

        // throttleFirst passes the first click and drops any others within the next two seconds,
        // so a double tap runs trackUserClick only once.
        RxView.clicks(iv_back).throttleFirst(2, TimeUnit.SECONDS).subscribe(object : Consumer<Any?> {
            override fun accept(o: Any?) {
                trackUserClick()
            }
        })


    }

    private fun init() {
        url_payment = intent!!.getStringExtra("redirect_url").toString()
        mWebview.settings.userAgentString = USER_AGENT_FAKE
    }

    /**
     * Back-button exit: the payment is reported to the caller as cancelled.
     */
    private fun trackUserClick() {
        setResult(Activity.RESULT_CANCELED)
        isEnded = true
        finish()
    }

    private fun startWebView() {
        // Paired with pBar(0) in onPageFinished.
        pBar(1)

        mWebview.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                Log.e("loadurl shouldOverrideUrlLoading", "" + url);
                if (url.contains("Default?id")) {
                    Log.e("Default====>", "" + "Default")
                }
                // false lets the WebView load the URL itself, once, with its form data.
                return false
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                Log.e("loadurl onPageStarted", "" + url);
            }


            override fun onPageFinished(view: WebView, url: String) {
                // Exceptions from pBar or detectUrl are printed here instead of leaving the
                // WebView callback.
                try {
                    pBar(0)
                    detectUrl(url)
                    Log.e("loadurl onPageFinished", "" + url)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }


            override fun onLoadResource(view: WebView, url: String) {
            }
        }
        mWebview.webChromeClient = WebChromeClient()
        mWebview.settings.javaScriptEnabled = true
        mWebview.settings.javaScriptCanOpenWindowsAutomatically = true
        mWebview.settings.allowFileAccess = true
        mWebview.settings.domStorageEnabled = true
        mWebview.isVerticalScrollBarEnabled = false
        mWebview.isHorizontalScrollBarEnabled = false
        mWebview.loadUrl(url_payment)
    }

    /**
     * Matching is by substring, and the error check comes first, so a URL holding both markers
     * counts as a failure. For example, ".../external/error?code=1" shows the toast and returns
     * RESULT_CANCELED, and ".../GoBack" returns RESULT_OK with an empty Intent. Any other URL does
     * nothing, and the activity waits for the next page.
     */
    private fun detectUrl(url: String) {
        if (isEnded) return
        if (url.contains("/external/error")) {
            toast(getString(R.string.payment_failed_please_try_again))
            setResult(Activity.RESULT_CANCELED)
            isEnded = true
            finish()
        } else if (url.contains("GoBack")) {
            setResult(Activity.RESULT_OK, Intent())
            isEnded = true
            finish()
        }
    }

}
