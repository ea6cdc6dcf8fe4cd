/*
 * Handles login by mobile number and verification code, using the activity-scoped LoginViewModel.
 * The agreement popup appears only while the context's firstLoad flag is true. Requesting a code
 * calls sendCode, and the ticket that comes back through codeTicketLiveData opens
 * InputVerifyCodeActivity. WeChat login and the code request are both gated on the agreement view
 * being selected. Other entry points switch to account login through pageLiveData or skip straight
 * to MainActivity.
 */
package com.raltazo.jewelry.ui.login

import android.text.Editable
import android.text.TextWatcher
import androidx.fragment.app.activityViewModels
import com.raltazo.common.base.ViewModelFragment
import com.raltazo.common.extension.clearTask
import com.raltazo.common.extension.firstLoad
import com.raltazo.common.extension.newTask
import com.raltazo.common.extension.toast
import com.raltazo.common.util.ThirdLoginUtils
import com.raltazo.jewelry.R
import com.raltazo.jewelry.popup.AgreementPopupWindow
import com.raltazo.jewelry.ui.main.MainActivity
import com.raltazo.jewelry.viewmodel.LoginViewModel
import kotlinx.android.synthetic.main.fragment_login_mobile.*
import razerdp.util.KeyboardUtils
import android.content.Intent

class LoginMobileFragment : ViewModelFragment<LoginViewModel>(R.layout.fragment_login_mobile) {
    override val viewModel: Lazy<LoginViewModel> = activityViewModels()

    /**
     * Created lazily so requireContext runs only after attachment. A popup result of 1 clears
     * firstLoad so the popup does not reappear; any other result closes the activity.
     */
    private val popupAgreement by lazy { AgreementPopupWindow(requireContext()) { if (it == 1) requireContext().firstLoad = false else activity?.finish() } }

    override fun initViewModel() {
        // A null ticket is ignored. A non-null ticket is paired with the mobile text as it stands
        // when the ticket arrives.
        viewModel.value.codeTicketLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                InputVerifyCodeActivity.login(requireContext(), etMobile.text.toString(), it)
            }
        }
    }

    override fun initUI() {
        firstLoad()

        etMobile.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // For example, 11 or more characters enable the button, while 10 keep it disabled.
                btnLogin.isEnabled = !s.isNullOrEmpty() && (s.length >= 11)
            }
        })
        // Skips login: closes the soft keyboard if it is open, then starts MainActivity as a new
        // task that clears the back stack. The login activity is finished afterwards.
        titleLoginType.setRightClickListener {
            if (KeyboardUtils.isOpen()) {
                KeyboardUtils.close(etMobile)
            }
            startActivity(Intent(context, MainActivity::class.java).newTask().clearTask())
            activity?.finish()
        }
        tvOneKey.setOnClickListener(OneKeyClickListener(this))
        tvAccount.setOnClickListener { viewModel.value.pageLiveData.value = LoginTypeActivity.Type.ACCOUNT }

        btnLogin.setOnClickListener {
            if (viewRule.isSelected) {
                // The code is requested for the "login_confirmation" purpose. The result comes
                // back through codeTicketLiveData, observed in initViewModel.
                viewModel.value.sendCode("login_confirmation", etMobile.text.toString())
            } else {
                getString(R.string.agreement_rule).toast()
            }
        }

        ivLoginWechat.setOnClickListener {
            if (viewRule.isSelected) {
                // The loading message is posted before the WeChat call so the hint is visible
                // while WeChat opens.
                viewModel.value.loadingLiveData.value = getString(R.string.call_wx_hint)
                ThirdLoginUtils.wxLogin(requireContext())
            } else {
                getString(R.string.agreement_rule).toast()
            }
        }


        tvLoginUserAgreement.setOnClickListener { WebViewActivity.startActivity(requireContext(), 1) }
        tvLoginPrivacyPolicy.setOnClickListener { WebViewActivity.startActivity(requireContext(), 2) }

        viewRule.setOnClickListener(MobileRuleToggleListener)
    }

    private fun firstLoad() {
        // Comparing with true makes a null flag count as not being the first load.
        if (requireContext().firstLoad == true) {
            popupAgreement.showPopupWindow()
        }
    }
}
