package com.raltazo.jewelry.popup

import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.raltazo.jewelry.ui.login.WebViewActivity

/** The privacy-policy link of the agreement text. */
class AgreementLink1(private val textView: TextView, vararg text: String) : ClickableSpan() {
    override fun onClick(widget: View) = WebViewActivity.startActivity(textView.context, 2)
}

/** The user-agreement link of the agreement text. */
class AgreementLink2(private val textView: TextView, vararg text: String) : ClickableSpan() {
    override fun onClick(widget: View) = WebViewActivity.startActivity(textView.context, 1)
}
