/*
 * Starts WeChat login. If WeChat is installed, it registers the app id and sends a SendAuth
 * request with state "auth", which WXEntryActivity checks before posting the returned code.
 */
package com.raltazo.common.util

import android.content.Context
import com.raltazo.coast.R
import com.raltazo.common.config.Constant.wxAppId
import com.raltazo.common.extension.toast
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object ThirdLoginUtils {

    fun wxLogin(context: Context) {
        val api = WXAPIFactory.createWXAPI(context, null)
        if (!api.isWXAppInstalled) {
            toast(R.string.install_wx)
        } else {
            api.registerApp(wxAppId)
            val req = SendAuth.Req().apply {
                scope = "snsapi_userinfo"
                state = "auth"
            }
            api.sendReq(req)
        }
    }

}
