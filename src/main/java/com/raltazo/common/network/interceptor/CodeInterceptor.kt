/*
 * Passes every response on unchanged, and shows a system-error toast when the status is HTTP 500.
 */
package com.raltazo.common.network.interceptor

import com.raltazo.coast.R
import com.raltazo.common.extension.toast
import okhttp3.Interceptor
import okhttp3.Response

class CodeInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (!response.isSuccessful && response.code == 500) {
            toast(R.string.system_error)
        }
        return response
    }

}
