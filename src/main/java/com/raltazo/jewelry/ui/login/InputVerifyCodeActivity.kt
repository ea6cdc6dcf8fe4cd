/*
 * Second step of code login. It shows the number the code went to and sends the mobile number, the
 * typed code and the ticket to LoginViewModel. When loginLiveData fires, it opens MainActivity as
 * the only screen in the task.
 */
package com.raltazo.jewelry.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import com.raltazo.common.config.Constant
import com.raltazo.common.extension.clearTask
import com.raltazo.common.extension.newTask
import com.raltazo.jewelry.R
import com.raltazo.jewelry.ui.main.MainActivity
import com.raltazo.jewelry.viewmodel.LoginViewModel
import kotlinx.android.synthetic.main.activity_input_verify_code.*

class InputVerifyCodeActivity : FragmentActivity(R.layout.activity_input_verify_code) {

    companion object {
        /**
         * mobile and ticket travel as the two extras that onCreate reads back.
         */
        fun login(context: Context, mobile: String, ticket: String) {
            context.startActivity(Intent(context, InputVerifyCodeActivity::class.java)
                .putExtra(Constant.EXTRA_KEY, mobile)
                .putExtra(Constant.EXTRA_KEY_SECOND, ticket))
        }
    }

    private val viewModel: LoginViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty string, which is still shown and sent.
        val mobile = intent.getStringExtra(Constant.EXTRA_KEY) ?: ""
        tvMobile.text = getString(R.string.code_sent_format, mobile)
        btnLogin.setOnClickListener {
            viewModel.codeLogin(mobile, etCode.text.toString(), intent.getStringExtra(Constant.EXTRA_KEY_SECOND) ?: "")
        }
        viewModel.loginLiveData.observe(this) {
            // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back from
            // MainActivity does not return to the login screens.
            startActivity(Intent(this, MainActivity::class.java).newTask().clearTask())
        }
    }
}
