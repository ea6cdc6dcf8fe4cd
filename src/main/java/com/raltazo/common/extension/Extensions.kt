/*
 * App-wide helpers that work through Application.instance. They post toasts to the main thread and
 * chain Intent flags. They keep the token that the network layer reads in the private settings
 * preferences, set up WebViews, and format numbers and images.
 */
package com.raltazo.common.extension

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.Toast
import androidx.annotation.StringRes
import com.bumptech.glide.Glide
import com.raltazo.common.base.Application
import com.raltazo.common.widget.image.transform.RoundedCornersTransformation
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.text.DecimalFormat

/**
 * Resolves the string on the calling thread, then shows it through String.toast.
 */
fun toast(@StringRes res: Int) = Application.instance.getString(res).toast()

/** Shown from the main thread, so network threads may call it too. */
fun String.toast() {
    AndroidSchedulers.mainThread().scheduleDirect { Toast.makeText(Application.instance, this, Toast.LENGTH_SHORT).show() }
}

fun Intent.singleTop(): Intent = addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

fun Intent.newTask(): Intent = addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

fun Intent.clearTask(): Intent = addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)

/**
 * Every read and write goes to the same private file named settings, whichever Context is used.
 */
private val Context.settings: SharedPreferences get() = getSharedPreferences("settings", Context.MODE_PRIVATE)

/**
 * Returns null when no token is stored; setting null removes the key, because SharedPreferences
 * treats a null string as a removal.
 */
var Context.token: String?
    get() = settings.getString("token", null)
    set(value) = settings.edit().putString("token", value).apply()

/**
 * Removes only the token; other keys such as firstLoad stay.
 */
fun Context.clearUserInfo() = settings.edit().remove("token").apply()

/** True until the user agrees to the agreement popup. */
var Context.firstLoad: Boolean?
    get() = settings.getBoolean("firstLoad", true)
    set(value) = settings.edit().putBoolean("firstLoad", value ?: true).apply()

/**
 * Enables JavaScript and sets a plain WebViewClient, so links open inside this WebView instead of
 * in another app.
 */
fun init(webView: WebView) {
    webView.settings.javaScriptEnabled = true
    webView.webViewClient = WebViewClient()
}

/** A string that is not a number is shown as it is. */
fun String.currency(format: DecimalFormat): String = toBigDecimalOrNull()?.let { format.format(it) } ?: this

/**
 * radius is in pixels; for example, loadRoundImage(url, 10) rounds all four corners by 10 px.
 */
fun ImageView.loadRoundImage(url: String, radius: Int,
                             cornerType: RoundedCornersTransformation.CornerType = RoundedCornersTransformation.CornerType.ALL) {
    Glide.with(this).load(url).transform(RoundedCornersTransformation(radius, cornerType)).into(this)
}
