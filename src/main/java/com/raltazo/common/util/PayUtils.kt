/*
 * Starts payments. aliPay maps orderInfo through AliPayMapper on an io thread and delivers the
 * outcome to its callbacks on the main thread. wxPay only sends a WeChat PayReq, and its result
 * arrives later in WXPayEntryActivity, which posts it on RxBus.
 */
package com.raltazo.common.util

import android.app.Activity
import android.content.Context
import com.raltazo.coast.R
import com.raltazo.common.config.Constant.wxAppId
import com.raltazo.common.extension.toast
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

object PayUtils {

    fun aliPay(activity: Activity,
               orderInfo: String,
               onSuccess: () -> Unit,
               onFailure: (String) -> Unit): Disposable {
        // The caller keeps the returned Disposable to cancel the chain, for example when the
        // activity goes away.
        return Observable.just(orderInfo)
                .map(AliPayMapper(activity))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AliPayResultConsumer(onSuccess, onFailure), AliPayErrorConsumer(onFailure))
    }

    fun wxPay(context: Context, entity: WXPayEntity, uiPosition: Int = 0) {
        val api = WXAPIFactory.createWXAPI(context, wxAppId)
        //判断手机是否安装微信
        if (!api.isWXAppInstalled) {
            context.getString(R.string.install_wx).toast()
            return
        }
        api.registerApp(wxAppId)
        PayReq().let {
            it.appId = wxAppId
            it.partnerId = entity.partnerId
            it.prepayId = entity.prepayId
            it.packageValue = entity.packageValue
            it.nonceStr = entity.nonceStr
            it.sign = entity.sign
            it.timeStamp = entity.timestamp
            // Sent as text and parsed back with toInt() in WXPayEntryActivity, so the position
            // returns with a successful result.
            it.extData = uiPosition.toString()
            api.sendReq(it)
        }
    }

}
