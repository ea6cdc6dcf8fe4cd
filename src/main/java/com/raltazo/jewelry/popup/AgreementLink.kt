/*
 * Clickable spans for agreement text. Each span uses its TextView's context to open
 * WebViewActivity on one section: 1 for the user agreement and 2 for the privacy policy.
 */
package com.raltazo.jewelry.popup

import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.raltazo.jewelry.ui.login.WebViewActivity

class PrivacyPolicyLink(private val textView: TextView, vararg text: String) : ClickableSpan() {
    override fun onClick(widget: View) = WebViewActivity.startActivity(textView.context, 2)
}

class UserAgreementLink(private val textView: TextView, vararg text: String) : ClickableSpan() {
    override fun onClick(widget: View) = WebViewActivity.startActivity(textView.context, 1)
}
