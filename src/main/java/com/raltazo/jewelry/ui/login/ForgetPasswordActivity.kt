/*
 * Password reset screen. It asks LoginViewModel to send a code, then to reset the password with
 * the mobile number, code and new password. It closes itself once resetLiveData fires.
 */
package com.raltazo.jewelry.ui.login

import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import com.raltazo.common.extension.toast
import com.raltazo.jewelry.R
import com.raltazo.jewelry.viewmodel.LoginViewModel
import kotlinx.android.synthetic.main.activity_forget_password.*

class ForgetPasswordActivity : FragmentActivity(R.layout.activity_forget_password) {

    private val viewModel: LoginViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        btnSendCode.setOnClickListener { viewModel.sendCode("reset_password", etMobile.text.toString()) }
        btnConfirm.setOnClickListener {
            viewModel.resetPassword(etMobile.text.toString(), etCode.text.toString(), etPassword.text.toString())
        }
        // Any value posted to resetLiveData is taken as success; the value itself is not read.
        viewModel.resetLiveData.observe(this) {
            toast(R.string.password_reset)
            finish()
        }
    }
}
