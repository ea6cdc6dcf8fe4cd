/*
 * Handles login by account and password, using the activity-scoped LoginViewModel. Each edit to
 * either text field re-checks canLogin to enable or disable the login button. Password login and
 * WeChat login go ahead only while the agreement view is selected; otherwise a toast shows the
 * agreement reminder. Switching to mobile login is done by posting Type.MOBILE to pageLiveData
 * instead of navigating directly.
 */
package com.raltazo.jewelry.ui.login

import android.content.Intent
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import androidx.fragment.app.activityViewModels
import com.raltazo.common.base.ViewModelFragment
import com.raltazo.common.extension.singleTop
import com.raltazo.common.extension.toast
import com.raltazo.common.util.ThirdLoginUtils
import com.raltazo.jewelry.R
import com.raltazo.jewelry.viewmodel.LoginViewModel
import kotlinx.android.synthetic.main.fragment_login_account.*

class LoginAccountFragment : ViewModelFragment<LoginViewModel>(R.layout.fragment_login_account) {
    override val viewModel: Lazy<LoginViewModel> = activityViewModels()

    override fun initViewModel() {
    }

    override fun initUI() {
        etMobile.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    
            override fun afterTextChanged(s: Editable?) {
                btnLogin.isEnabled = canLogin()
            }
        })
        etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    
            override fun afterTextChanged(s: Editable?) {
                btnLogin.isEnabled = canLogin()
            }
        })
        ivPasswordVisible.setOnClickListener {
            // The selected state of the eye icon means the password is currently shown. When it is
            // selected, the field goes back to the masked type; when it is not, the field switches
            // to the visible type. The flag is then flipped below.
            etPassword.inputType =
                if (ivPasswordVisible.isSelected) InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD

            // Changing inputType can move the cursor, so it is put back at the end of the text.
            // The 0 fallback covers a null text.
            etPassword.setSelection(etPassword.text?.length ?: 0)
            ivPasswordVisible.isSelected = !ivPasswordVisible.isSelected
        }

        tvForgetPassword.setOnClickListener {
            startActivity(Intent(context, ForgetPasswordActivity::class.java).singleTop())
        }

        btnLogin.setOnClickListener {
            // The agreement view's selected state, toggled by AccountRuleToggleListener, serves as
            // the user's consent.
            if (viewRule.isSelected) {
                viewModel.value.accountLogin(etMobile.text.toString(), etPassword.text.toString())
            } else {
                getString(R.string.agreement_rule).toast()
            }
        }

        tvLoginMobile.setOnClickListener { viewModel.value.pageLiveData.value = LoginTypeActivity.Type.MOBILE }

        ivLoginWechat.setOnClickListener {
            if (viewRule.isSelected) {
                ThirdLoginUtils.wxLogin(requireContext())
            } else {
                getString(R.string.agreement_rule).toast()
            }
        }

        // WebViewActivity gets 1 for the user agreement link and 2 for the privacy policy link.
        tvLoginUserAgreement.setOnClickListener { WebViewActivity.startActivity(requireContext(), 1) }
        tvLoginPrivacyPolicy.setOnClickListener { WebViewActivity.startActivity(requireContext(), 2) }

        viewRule.setOnClickListener(AccountRuleToggleListener)
    }

    // The button is enabled only when the mobile field has at least 11 characters and the password
    // field is non-empty. For example, 10 digits plus any password gives false.
    private fun canLogin(): Boolean = !(etMobile.text.isNullOrEmpty() or (etMobile.text.length < 11) or
            etPassword.text.isNullOrEmpty())
}
