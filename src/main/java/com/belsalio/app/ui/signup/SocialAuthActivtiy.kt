/*
 * Runs a social login inside a WebView and returns the outcome to the calling activity through
 * setResult. onCreate sets the user agent, wires the back button and then loads url, in that
 * order. Each URL the WebView starts, redirects to or finishes is passed to detectUrl. detectUrl
 * finishes the activity on an error page, or on a validator page on the same scheme and host as
 * url. The isEnded flag is shared by cancelLogin and detectUrl, so that only the first of these
 * outcomes sets the result.
 */
package com.belsalio.app.ui.signup

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.belsalio.app.R
import com.belsalio.app.base.BaseActivity
import com.jakewharton.rxbinding2.view.RxView
import kotlinx.android.synthetic.main.activity_social_auth_activtiy.*
import java.util.concurrent.TimeUnit

class SocialAuthActivtiy : BaseActivity() {
    /**
     * Set by every path that finishes the activity, so that later WebView callbacks for the same
     * page cannot set the result again.
     */
    private var isEnded = false
    /**
     * Applied to the WebView settings in init, before startWebView loads the first page.
     */
    private val USER_AGENT_FAKE =
            "Mozilla/5.0 (Linux; Android 4.1.1; Galaxy Nexus Build/JRO03C) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19"
    /**
     * Start page of the login, and also the reference whose scheme and host isLoginHost compares
     * against.
     */
    var url =
            "https://login.rewards-app.example/api/Account/ExternalLogin?provider=Google&response_type=token&client_id=self&redirect_uri=https%3a%2f%2flogin.rewards-app.example%2fLogin.html&state=mgQi73PeIwtKICNaXoM3OyntiHsVQIQTgo_44i_zBB01"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_social_auth_activtiy)
        retroClient = createRetroClient()
        init()
        listeners()
        startWebView()
    }


    private fun listeners() {
        // throttleFirst passes the first tap and ignores any further taps for the next two
        // seconds.
        RxView.clicks(iv_back).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            cancelLogin()
        }

    }

    private fun init() {
        mWebview.settings.userAgentString = USER_AGENT_FAKE

    }

    private fun cancelLogin() {
        // Also sets isEnded, so any redirect that arrives while the activity is finishing is
        // ignored by detectUrl.
        setResult(RESULT_CANCELED)
        isEnded = true
        finish()
    }

    private fun startWebView() {
        // Paired with pBar(0) in onPageFinished.
        pBar(1)
        mWebview.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // The URL is checked here before anything is loaded, so an error or validator
                // redirect can end the activity before the page is fetched.
                detectUrl(url)
                // The login redirect page is only followed once it carries a token
                if (url.contains("Login.html#")) {
                    val deepLink = Uri.parse(url)
                    val tokenType = deepLink.getQueryParameter("token_type")
                    if (tokenType != null && tokenType != "") {
                        view.loadUrl(url)
                    }
                } else {
                    view.loadUrl(url)
                }

                // Logs the URL without its query and fragment, so "…/Login.html#access_token=x" is
                // logged as "…/Login.html".
                Log.e("loadurl", "" + (url.substringBefore('?').substringBefore('#')))

                return false
            }

            override fun onPageFinished(view: WebView, url: String) {
                // Any exception from pBar or detectUrl is printed and not rethrown, so it does not
                // leave this WebView callback.
                try {

                    pBar(0)
                    detectUrl(url)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Seeing the same URL in several callbacks is harmless, because isEnded stops a
                // second result.
                detectUrl(url)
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

        mWebview.loadUrl(url)

    }

    // Ends the activity with the login result once the server redirects to an error or validator page
    private fun detectUrl(current_url: String) {
        if (!isEnded) {

            // Any URL containing this path ends the login as cancelled, whatever its host, and
            // shows the R.string.error_social message.
            if (current_url.contains("/external/error")) {
                val msg = getString(R.string.error_social)
                toast(msg)
                setResult(RESULT_CANCELED)
                isEnded = true
                finish()
            } else if (current_url.contains("/external/validator?") && isLoginHost(current_url)) {
                val uri = Uri.parse(current_url)
                // Parameters that are absent come back as null and are put into the result intent
                // as null extras.
                val email = uri.getQueryParameter("email")
                val id = uri.getQueryParameter("id")
                val access_token = uri.getQueryParameter("access_token")
                val resultIntent = Intent()
                resultIntent.putExtra("email", email)
                resultIntent.putExtra("id", id)
                resultIntent.putExtra("access_token", access_token)
                setResult(RESULT_OK, resultIntent)
                isEnded = true
                finish()
            }
        }
    }

    private fun isLoginHost(pageUrl: String): Boolean {
        val page = Uri.parse(pageUrl)
        val login = Uri.parse(url)
        val pageHost = page.host ?: return false
        return page.scheme.equals(login.scheme, ignoreCase = true) && pageHost.equals(login.host, ignoreCase = true)
    }

}
