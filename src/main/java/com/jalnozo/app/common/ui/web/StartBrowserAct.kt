package com.jalnozo.app.common.ui.web

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.jalnozo.app.gosivoca.R

/**
 * In-app browser: shows the page at URI_KEY under the title TITLE_KEY. Links load in the same
 * view, and back steps through the page history before closing the screen.
 */
class StartBrowserAct : Activity() {

    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.start_browser_act)

        findViewById<TextView>(R.id.browser_title).text = intent.getStringExtra(TITLE_KEY)
        findViewById<View>(R.id.browser_close).setOnClickListener { finish() }

        webView = findViewById(R.id.browser_webview)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra(URI_KEY) ?: "")
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        const val URI_KEY = "URI_KEY"
        const val TITLE_KEY = "TITLE_KEY"
    }
}
