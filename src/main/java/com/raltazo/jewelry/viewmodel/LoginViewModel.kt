/*
 * Runs the login screens' API calls and publishes their outcomes as LiveData. The three login
 * calls share login(), which stores the token before signalling success. Every failure goes
 * through onError, which clears the loading hint and toasts the message. resetPassword sends the
 * ticket saved by the last sendCode, so a code must have been sent first.
 */
package com.raltazo.jewelry.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.raltazo.common.base.Application
import com.raltazo.common.extension.toast
import com.raltazo.common.extension.token
import com.raltazo.common.network.Call
import com.raltazo.common.network.api
import com.raltazo.common.network.result
import com.raltazo.jewelry.ui.login.LoginTypeActivity

/** Shared by the login screens; loadingLiveData is null while no hint shows. */
class LoginViewModel : ViewModel() {

    val pageLiveData = MutableLiveData(LoginTypeActivity.Type.MOBILE)

    /**
     * Holds the ticket from the last sendCode; resetPassword sends an empty ticket while this is
     * still null.
     */
    val codeTicketLiveData = MutableLiveData<String?>()

    val loadingLiveData = MutableLiveData<String?>()

    val loginLiveData = MutableLiveData<Boolean>()

    val resetLiveData = MutableLiveData<Boolean>()

    fun sendCode(type: String, mobile: String) {
        api.sendCode(type, mobile).result().subscribe({ codeTicketLiveData.value = it }, ::onError)
    }

    fun codeLogin(mobile: String, code: String, ticket: String) = login(api.codeLogin(mobile, code, ticket))

    fun accountLogin(mobile: String, password: String) = login(api.accountLogin(mobile, password))

    fun wxLogin(code: String) = login(api.wxLogin(code))

    fun resetPassword(mobile: String, code: String, password: String) {
        api.resetPassword(mobile, code, codeTicketLiveData.value ?: "", password).result()
            .subscribe({ resetLiveData.value = true }, ::onError)
    }

    private fun login(call: Call<Map<String, String>>) {
        call.result().subscribe({
            // Stored before loginLiveData turns true, so an observer that navigates on success
            // already finds the token. A reply without "token" stores null.
            Application.instance.token = it["token"]
            loadingLiveData.value = null
            loginLiveData.value = true
        }, ::onError)
    }

    private fun onError(error: Throwable) {
        loadingLiveData.value = null
        error.message?.toast()
    }
}
