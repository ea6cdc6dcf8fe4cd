/*
 * Retrofit declaration of the backend endpoints. Every method returns an Observable of the
 * Response wrapper. The api instance adds the token header to each call, and callers unwrap the
 * answer with result().
 */
package com.raltazo.common.network

import com.raltazo.common.util.WXPayEntity
import com.raltazo.jewelry.entity.Goods
import com.raltazo.jewelry.entity.mine.MineAgent
import com.raltazo.jewelry.entity.mine.Orders
import com.raltazo.jewelry.entity.mine.OverdueHistory
import com.raltazo.jewelry.entity.mine.RelationShip
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

typealias Call<T> = Observable<Response<T>>

interface Api {

    // type picks what the code is for; the password reset screen passes reset_password.
    @FormUrlEncoded
    @POST("sms/send")
    fun sendCode(@Field("type") type: String, @Field("mobile") mobile: String): Call<String>

    // ticket is the value handed to InputVerifyCodeActivity along with the mobile number.
    @FormUrlEncoded
    @POST("login/code")
    fun codeLogin(@Field("mobile") mobile: String, @Field("code") code: String, @Field("ticket") ticket: String): Call<Map<String, String>>

    @FormUrlEncoded
    @POST("login/account")
    fun accountLogin(@Field("mobile") mobile: String, @Field("password") password: String): Call<Map<String, String>>

    @FormUrlEncoded
    @POST("login/wechat")
    fun wxLogin(@Field("code") code: String): Call<Map<String, String>>

    @FormUrlEncoded
    @POST("password/reset")
    fun resetPassword(@Field("mobile") mobile: String, @Field("code") code: String,
                      @Field("ticket") ticket: String, @Field("password") password: String): Call<String>

    // Callers start page at 1. Retrofit leaves a null keyword out of the query, so the home list
    // and the search screen share this call.
    @GET("goods")
    fun goods(@Query("page") page: Int, @Query("size") size: Int, @Query("keyword") keyword: String? = null): Call<List<Goods>>

    @GET("agents")
    fun agents(): Call<List<MineAgent>>

    @GET("relationships")
    fun relationships(): Call<List<RelationShip>>

    // contact1 and contact2 are the two relationship choices picked on the order screen; empty
    // strings are sent when none was picked.
    @FormUrlEncoded
    @POST("order")
    fun createOrder(@Field("goods_id") goodsId: String, @Field("agent_id") agentId: String,
                    @Field("contact1") contact1: String, @Field("contact2") contact2: String): Call<Orders>

    @GET("order")
    fun order(@Query("order_num") orderNum: String): Call<Orders>

    @FormUrlEncoded
    @POST("pay/wx")
    fun wxPay(@Field("order_num") orderNum: String): Call<WXPayEntity>

    // The returned string is the order info that AliPayMapper hands to the Alipay SDK.
    @FormUrlEncoded
    @POST("pay/ali")
    fun aliPay(@Field("order_num") orderNum: String): Call<String>

    // Pages work as in goods: a page shorter than size marks the end of the bill list.
    @GET("orders")
    fun orders(@Query("page") page: Int, @Query("size") size: Int): Call<List<Orders>>

    @GET("overdue")
    fun overdue(@Query("order_num") orderNum: String): Call<List<OverdueHistory>>
}
