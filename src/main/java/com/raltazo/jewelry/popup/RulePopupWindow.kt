/*
 * Modal sheet that shows rules in a WebView added to the container at runtime. With countdown on,
 * showPopupWindow(true) locks the read button for five seconds and then lets it call onConfirm and
 * close. The timer is shared state: each countdown call cancels the previous one, and dismiss
 * cancels it too. loadUrl is ignored until onViewCreated has created the WebView.
 */
package com.raltazo.jewelry.popup

import android.content.Context
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import com.raltazo.common.extension.init
import com.raltazo.jewelry.R
import razerdp.basepopup.BasePopupWindow
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig

class RulePopupWindow(context: Context, private val onConfirm: () -> Unit) : BasePopupWindow(context) {

    private var webView: WebView? = null

    private var btnConfirm: Button? = null
    private var container: FrameLayout? = null

    private var timer: CountDownTimer? = null

    init {
        setBackPressEnable(false)
        setOutSideDismiss(false)
        setContentView(onCreateContentView())
    }

    fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_rule)
    }

    override fun onCreateShowAnimation(): Animation {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig().fromY(1f).toY(0f)).toShow()
    }

    override fun onCreateDismissAnimation(): Animation {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig().fromY(0f).toY(1f)).toShow()
    }

    override fun onViewCreated(contentView: View) {
        btnConfirm = findViewById(R.id.btnReadRule)
        container = findViewById(com.raltazo.coast.R.id.container)
        // The init extension is applied to the new WebView before the width and zoom settings
        // below are changed.
        webView = WebView(context).apply {
            init(this)
        }
        webView?.settings?.useWideViewPort = true
        // textZoom is a percentage, so 200 renders text at twice its default size.
        webView?.settings?.textZoom = 200
        container?.addView(webView, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    fun showPopupWindow(countdown: Boolean) {
        showPopupWindow()
        if (!countdown) {
            return
        }
        // Cancelling first keeps two timers from writing to the same button when the window is
        // shown again.
        timer?.cancel()
        // Keep the confirm button disabled until the 5 second countdown ends
        timer = object : CountDownTimer(5000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division floors the value: 3400 ms remaining shows 3.
                val second = millisUntilFinished / 1000
                btnConfirm?.text = context.getString(R.string.rule_read_format, second)
                btnConfirm?.isEnabled = false

            }

            override fun onFinish() {
                btnConfirm?.text = context.getString(R.string.rule_read_hint)
                btnConfirm?.isEnabled = true
            }
        }
        timer?.start()
        // The click listener is attached only on the countdown path. With countdown false, the
        // button acts only if an earlier countdown call attached it.
        btnConfirm?.setOnClickListener {
            onConfirm.invoke()
            dismiss()
        }
    }

    override fun dismiss() {
        // Stopping the timer here keeps onTick and onFinish from changing the button after the
        // window closes.
        timer?.cancel()
        super.dismiss()
    }

    /**
     * Loading stops and the WebView is detached and destroyed before the base class tears down.
     */
    override fun onDestroy() {
        webView?.stopLoading()
        container?.removeAllViews()
        webView?.destroy()
        super.onDestroy()
    }

    fun loadUrl(url: String) {
        // webView is null before onViewCreated runs, so an earlier call is silently dropped.
        webView?.loadUrl(url)
    }
}
