/*
 * Shows one web page inside a WebView on an activity screen, with a back icon that calls
 * onBackPressed. listeners() wires the back icon, calls pBar(1), installs the WebView clients and
 * settings, and only then loads the page; the page's onPageFinished callback calls pBar(0).
 */
package com.belsalio.app.ui.home.fragments

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.widget.AppCompatImageView

import com.belsalio.app.R
import com.belsalio.app.base.BaseActivity

class LanguageFragment : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_language)
        retroClient = createRetroClient()

        listeners()
    }

    private fun listeners() {
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        // Called before loading begins; the matching pBar(0) comes from onPageFinished, so the two
        // calls bracket the page load.
        pBar(1)

        findViewById<WebView>(R.id.webview).webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView, url: String) {
                // Exceptions from pBar(0) are printed rather than thrown out of the WebView
                // callback.
                try {
                    pBar(0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        findViewById<WebView>(R.id.webview).webChromeClient = WebChromeClient()
        // JavaScript and DOM storage are enabled so the page's scripts can run and keep local
        // state.
        findViewById<WebView>(R.id.webview).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webview).settings.javaScriptCanOpenWindowsAutomatically =
            true
        findViewById<WebView>(R.id.webview).settings.allowFileAccess = true
        findViewById<WebView>(R.id.webview).settings.domStorageEnabled = true
        findViewById<WebView>(R.id.webview).isVerticalScrollBarEnabled = false
        findViewById<WebView>(R.id.webview).isHorizontalScrollBarEnabled = false

        // The load comes after every client and setting is in place, so the first load already
        // uses them.
        findViewById<WebView>(R.id.webview).loadUrl("https://rewardsite.example/aboutus.html")
    }
}
