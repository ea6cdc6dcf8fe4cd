/*
 * Builds the single api instance and the result() step that every screen chains onto a call. Each
 * request passes through the token interceptor and then CodeInterceptor, and Gson turns the body
 * into a Response. result() then unwraps data, or fails with NetWorkError on the main thread. A
 * Response whose data is null fails even when its code is 0.
 */
package com.raltazo.common.network

import com.raltazo.common.base.Application
import com.raltazo.common.bus.RxBus
import com.raltazo.common.bus.TokenInvalidEvent
import com.raltazo.common.config.Constant
import com.raltazo.common.extension.token
import com.raltazo.common.network.interceptor.CodeInterceptor
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/** The backend's answer: code 0 carries data, any other code carries the reason in message. */
class Response<T>(val code: Int, val message: String?, val data: T?)

/** Sends the stored token with every request; a 401 posts TokenInvalidEvent. */
val api: Api = Retrofit.Builder()
    .baseUrl(Constant.baseUrl)
    .client(OkHttpClient.Builder()
        .addInterceptor { chain ->
            val request = chain.request().newBuilder()
            /**
             * The token is read from preferences on every request, so a new login or clearUserInfo
             * takes effect without rebuilding the client. No header is sent when the token is
             * null.
             */
            Application.instance.token?.let { request.header("token", it) }
            /**
             * CodeInterceptor runs inside this proceed call, so the 401 check sees the response
             * that CodeInterceptor returns. The response still goes on to the caller after the
             * event is posted.
             */
            chain.proceed(request.build()).also { if (it.code == 401) RxBus.post(TokenInvalidEvent()) }
        }
        .addInterceptor(CodeInterceptor())
        .build())
    .addConverterFactory(GsonConverterFactory.create())
    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
    .build()
    .create(Api::class.java)

/** Runs the call off the main thread and hands data, or a NetWorkError, to the main thread. */
fun <T : Any> Observable<Response<T>>.result(): Observable<T> = subscribeOn(Schedulers.io())
    .map { it.data ?: throw NetWorkError(it.code, it.message) }
    .observeOn(AndroidSchedulers.mainThread())
