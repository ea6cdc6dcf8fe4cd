// Stand-in for MobTech's SecVerify one-key login (a sign-in service, not served). No carrier
// can verify this phone's number here, so every verify ends in the error callback.
package com.mob.secverify

import android.app.Activity
import com.mob.MobSDK
import com.mob.secverify.common.exception.VerifyException

object SecVerify {

    fun verify(activity: Activity, onError: ResultCallback.ErrorCallback) {
        val reason = if (MobSDK.policyGranted) "当前网络无法获取本机号码，请使用其他方式登录" else "未同意隐私政策"
        activity.runOnUiThread { onError.handle(VerifyException(6119000, reason)) }
    }

    /** No verification page is ever opened here, so there is none to close. */
    fun finishOAuthPage() = Unit
}

class ResultCallback {
    fun interface ErrorCallback {
        fun handle(error: VerifyException)
    }
}
