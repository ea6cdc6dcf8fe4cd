/*
 * Rx pieces for an Alipay payment. AliPayMapper turns the order info from the backend into
 * Alipay's result map. The two consumers turn that map, or an error, into onSuccess or into
 * onFailure with a message.
 */
package com.raltazo.common.util

import android.app.Activity
import com.alipay.sdk.app.PayTask
import com.raltazo.coast.R
import com.raltazo.common.base.Application
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

/** Hands the order info to Alipay and waits for its answer, so it runs off the main thread. */
class AliPayMapper(private val activity: Activity) : Function<String, Map<String, String>> {
    override fun apply(orderInfo: String): Map<String, String> = PayTask(activity).payV2(orderInfo, true)
}

/** resultStatus 9000 is a payment made; any other answer fails with Alipay's memo. */
class AliPayResultConsumer(private val onSuccess: () -> Unit,
                           private val onFailure: (String) -> Unit) : Consumer<Map<String, String>> {
    override fun accept(result: Map<String, String>) {
        // For example, {resultStatus=6001, memo=} goes to onFailure with the pay_failed string,
        // because an empty memo falls back just as a missing one does.
        if (result["resultStatus"] == "9000") onSuccess()
        else onFailure(result["memo"].takeUnless { it.isNullOrEmpty() } ?: Application.instance.getString(R.string.pay_failed))
    }
}

class AliPayErrorConsumer(private val onFailure: (String) -> Unit) : Consumer<Throwable> {
    /**
     * Errors thrown before or inside payV2 land here; one without a message gets the same
     * pay_failed text.
     */
    override fun accept(error: Throwable) = onFailure(error.message ?: Application.instance.getString(R.string.pay_failed))
}
