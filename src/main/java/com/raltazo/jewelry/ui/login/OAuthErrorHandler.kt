/*
 * On a SecVerify login error, closes its authorization page, then shows the error message as a
 * toast if one exists.
 */
package com.raltazo.jewelry.ui.login

import com.raltazo.common.extension.toast
import com.mob.secverify.ResultCallback
import com.mob.secverify.SecVerify
import com.mob.secverify.common.exception.VerifyException

object OAuthErrorHandler : ResultCallback.ErrorCallback {
    override fun handle(error: VerifyException) {
        SecVerify.finishOAuthPage()
        error.message?.toast()
    }

}
