/*
 * Holds app-wide constants. Only baseUrl is read at runtime, from the api.url system property,
 * with a fixed fallback.
 */
package com.raltazo.common.config

object Constant {

    val baseUrl: String = System.getProperty("api.url", "http://api.example")

    // 腾讯appId
    const val wxAppId = "YOUR_WX_APP_ID"

    const val buglyAppId = "YOUR_BUGLY_APP_ID"

    const val EXTRA_KEY = "EXTRA_KEY"

    const val EXTRA_KEY_SECOND = "EXTRA_KEY_SECOND"

    const val webUrl = "file:///android_asset/local/local.html"

    const val pageSize = 10
}
