/*
 * Receives the WeChat login reply for the SendAuth request that ThirdLoginUtils.wxLogin sends, and
 * turns it into a ThirdLoginEvent on RxBus. onCreate builds an IWXAPI and passes the launch intent
 * to handleIntent, which calls back onResp. onNewIntent does the same when the activity is reused.
 * onResp ends in finish() on every path, so the screen has no UI of its own.
 */
package com.raltazo.coast.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.raltazo.coast.R
import com.raltazo.common.bus.RxBus
import com.raltazo.common.bus.ThirdLoginEvent
import com.raltazo.common.config.Constant.wxAppId
import com.raltazo.common.extension.toast
import com.tencent.mm.opensdk.constants.ConstantsAPI.COMMAND_SENDAUTH
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_OK
import com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_USER_CANCEL
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    /**
     * Set only in onCreate; onNewIntent relies on onCreate having run first.
     */
    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, wxAppId).also {
            it.handleIntent(intent, this)
        }
    }

    override fun onResp(resp: BaseResp?) {
        // Only SendAuth responses are read, and only if they cast to SendAuth.Resp. Anything else
        // just closes the screen.
        if (resp?.type == COMMAND_SENDAUTH) {
            (resp as? SendAuth.Resp)?.let {
                when (it.errCode) {
                    ERR_OK -> {
                        // "auth" is the state wxLogin puts on its request. A successful reply with
                        // any other state posts nothing, so subscribers get no event at all.
                        if (it.state == "auth") {
                            // The first argument true marks success, and it.code is the
                            // authorisation code handed to subscribers.
                            RxBus.post(ThirdLoginEvent(true, it.code))
                        }
                    }
                    ERR_USER_CANCEL -> {
                        // Cancel and failure both post false with an empty code and differ only in
                        // the toast.
                        RxBus.post(ThirdLoginEvent(false, ""))
                        toast(R.string.third_login_cancel)
                    }
                    else -> {
                        RxBus.post(ThirdLoginEvent(false, ""))
                        toast(R.string.third_login_failure)
                    }
                }
            }
        }
        finish()
    }

    override fun onReq(req: BaseReq?) = Unit

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls return this newer one.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

}
