/*
 * Receives WeChat payment replies and republishes them on RxBus as PayResult. PayUtils.wxPay sends
 * a PayReq whose extData holds a position number. The reply reaches this activity through
 * handleIntent in onCreate or onNewIntent, and onResp reads that number back on success.
 */
package com.raltazo.coast.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.raltazo.coast.R
import com.raltazo.common.bus.RxBus
import com.raltazo.common.config.Constant.wxAppId
import com.raltazo.common.util.PayResult
import com.tencent.mm.opensdk.constants.ConstantsAPI.COMMAND_PAY_BY_WX
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_OK
import com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_USER_CANCEL
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, wxAppId).also {
            it.handleIntent(intent, this)
        }
    }

    override fun onResp(resp: BaseResp?) {
        // finish() only marks the activity to close, so the rest of onResp still runs and posts
        // the result.
        finish()
        // Only pay responses that cast to PayResp are handled.
        if (resp?.type == COMMAND_PAY_BY_WX) {
            (resp as? PayResp)?.let {
                when (it.errCode) {
                    ERR_OK -> {
                        // extData carries the uiPosition string set in wxPay. For example,
                        // wxPay(..., uiPosition = 2) sends "2", and this parses it back to 2 for
                        // the subscriber.
                        val result = PayResult(true, getString(R.string.pay_success), it.extData.toInt())
                        RxBus.post(result)
                    }
                    ERR_USER_CANCEL -> {
                        // The SDK's error text takes precedence, and the local string is used only
                        // when errStr is null.
                        val result = PayResult(false, it.errStr ?: getString(R.string.user_cancel))
                        RxBus.post(result)
                    }
                    else -> {
                        val result = PayResult(false, it.errStr ?: getString(R.string.pay_failed))
                        RxBus.post(result)
                    }
                }
            }
        }
    }

    override fun onReq(req: BaseReq?) = Unit

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        api.handleIntent(intent, this)
    }

}
