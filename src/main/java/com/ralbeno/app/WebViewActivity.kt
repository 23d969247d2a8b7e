package com.ralbeno.app

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows the page named by the "url" extra in a WebView that fills the screen; links open inside it.
 */
class WebViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)

        // A client keeps link clicks inside this view.
        webView.webViewClient = WebViewClient()
        // With no "url" extra, this returns and the WebView stays blank.
        webView.loadUrl(intent.getStringExtra("url") ?: return)
    }
}
