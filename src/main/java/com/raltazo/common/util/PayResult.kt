package com.raltazo.common.util

/** A payment's outcome, posted on RxBus; uiPosition is the one handed to PayUtils.wxPay. */
data class PayResult(val success: Boolean, val message: String, val uiPosition: Int = 0)

/** What the backend hands over to start a WeChat payment. */
data class WXPayEntity(val partnerId: String, val prepayId: String, val packageValue: String,
                       val nonceStr: String, val sign: String, val timestamp: String)
