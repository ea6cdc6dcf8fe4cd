/*
 * Full-screen WebView that loads Constant.webUrl with the section number as the URL fragment.
 */
package com.raltazo.jewelry.ui.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import com.raltazo.common.config.Constant
import com.raltazo.common.extension.init

/** Shows one section of the local page: 1 the user agreement, 2 the privacy policy. */
class WebViewActivity : Activity() {

    companion object {
        fun startActivity(context: Context, type: Int) {
            context.startActivity(Intent(context, WebViewActivity::class.java).putExtra(Constant.EXTRA_KEY, type))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(WebView(this).apply {
            init(this)
            // Without the extra the page opens at #1; the order screen loads #3 of the same page
            // in its rules popup.
            loadUrl("${Constant.webUrl}#${intent.getIntExtra(Constant.EXTRA_KEY, 1)}")
        })
    }
}
