package com.jalnozo.app.common.ui.web

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * A WebView whose pages stay put: a link the user opens is handed to the start action instead of
 * being loaded here. Pages given to loadUrl still load as usual.
 */
class StartWebview @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    private var startAction: ((Uri) -> Unit)? = null

    init {
        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                return start(request.url)
            }

            @Suppress("OverridingDeprecatedMember")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return start(Uri.parse(url))
            }
        }
    }

    fun setStartAction(action: (Uri) -> Unit) {
        startAction = action
    }

    private fun start(uri: Uri): Boolean {
        val action = startAction ?: return false
        action(uri)
        return true
    }
}
