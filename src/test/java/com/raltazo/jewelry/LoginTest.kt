/*
 * Drives the login flows end to end against Backend: token expiry, server errors, the first-start
 * agreement, SMS-code and password login, password reset, skipping, one-key login and WeChat
 * login. Screens are read through page, the fragment currently in R.id.container. Most steps wait
 * on a toast or a started intent, and smsCode reads SMS codes from Backend's printed output.
 */
package com.raltazo.jewelry

import android.content.Intent
import android.text.*
import android.text.style.*
import android.view.*
import android.widget.TextView
import com.raltazo.AppTest
import com.raltazo.coast.wxapi.WXEntryActivity
import com.raltazo.common.config.Constant
import com.raltazo.common.extension.*
import com.raltazo.common.network.*
import androidx.lifecycle.ViewModelProvider
import com.raltazo.jewelry.popup.AgreementPopupWindow
import com.raltazo.jewelry.ui.login.*
import com.raltazo.jewelry.ui.main.MainActivity
import com.raltazo.jewelry.ui.order.MineBillActivity
import com.raltazo.jewelry.viewmodel.LoginViewModel
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.*
import org.junit.Test
import kotlinx.android.synthetic.main.fragment_login_account.view.etPassword
import kotlinx.android.synthetic.main.fragment_login_account.view.ivPasswordVisible
import kotlinx.android.synthetic.main.fragment_login_account.view.tvForgetPassword
import kotlinx.android.synthetic.main.fragment_login_account.view.tvLoginMobile
import kotlinx.android.synthetic.main.activity_forget_password.btnConfirm
import kotlinx.android.synthetic.main.activity_forget_password.btnSendCode
import kotlinx.android.synthetic.main.activity_forget_password.etMobile
import kotlinx.android.synthetic.main.activity_forget_password.etPassword
import kotlinx.android.synthetic.main.activity_input_verify_code.*
import kotlinx.android.synthetic.main.activity_login_type.*
import kotlinx.android.synthetic.main.fragment_login_mobile.view.*

class LoginTest : AppTest() {

    private val LoginTypeActivity.page get() = supportFragmentManager.findFragmentById(R.id.container)!!

    // Reads the fragment's lazy popupAgreement through its delegate field; field() unwraps the
    // Lazy, which creates the popup if it was not made yet.
    private val LoginTypeActivity.agreement get() = page.field<AgreementPopupWindow>("popupAgreement\$delegate")

    private fun loginScreen(firstLoad: Boolean = false): LoginTypeActivity {
        app.firstLoad = firstLoad
        return launch()
    }

    private fun started() = nextStarted().component!!.className

    @Test
    fun invalidTokenLeadsBackToLogin() {
        // Backend answers 401 for any token it never issued, and the app must then clear the token
        // and reopen the login screen.
        app.token = "expired"
        launch<MineBillActivity>()
        idleUntil { app.token == null }
        assertEquals(LoginTypeActivity::class.java.name, started())
    }

    @Test
    fun serverErrorToastsSystemError() {
        // With page 0, Backend computes (0 - 1) * size, drop rejects the negative count, and the
        // catch-all replies 500. The subscriber's handlers are empty, so the expected toast does
        // not come from them.
        api.goods(0, Constant.pageSize).result().subscribe({}, {})
        assertEquals(app.getString(R.string.system_error), toastSoon())
    }

    @Test
    fun agreementShowsOnFirstStartOnly() {
        val popup = loginScreen(true).agreement
        idleUntil { popup.isShowing }
        val content = popup.contentView.findViewById<TextView>(R.id.tvContent)
        val links = (content.text as Spanned).getSpans(0, content.length(), ClickableSpan::class.java)
        // Clicking each clickable span must start a screen, and the EXTRA_KEY ints of those
        // screens, in span order, must be 2 then 1.
        assertEquals(listOf(2, 1), links.map { it.onClick(content); nextStarted().getIntExtra(Constant.EXTRA_KEY, 0) })
        popup.contentView.findViewById<View>(R.id.btnConfirm).performClick()
        // Confirming clears firstLoad, so the next launch shows no agreement; cancelling on a
        // first start finishes the screen.
        assertFalse(app.firstLoad!!)
        assertFalse(loginScreen().agreement.isShowing)
        val activity = loginScreen(true)
        activity.agreement.contentView.findViewById<View>(R.id.btnCancel).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun codeLogin() {
        val view = loginScreen().page.requireView()
        view.etMobile.setText("1380000000")
        // Ten digits leave the button disabled. With eleven digits, a click before viewRule is
        // ticked only toasts agreement_rule.
        assertFalse(view.btnLogin.isEnabled)
        view.etMobile.setText("13800000000")
        view.btnLogin.performClick()
        assertEquals(app.getString(R.string.agreement_rule), toastSoon())
        view.viewRule.performClick()
        val code = smsCode { view.btnLogin.performClick() }
        val codeScreen = launch<InputVerifyCodeActivity>(nextStarted())
        // Any six digits other than the real code will do. Backend keeps the ticket after a wrong
        // code, because check fails before removing it, so the real code still works on the next
        // try.
        codeScreen.etCode.setText(if (code == "000000") "111111" else "000000")
        codeScreen.btnLogin.performClick()
        assertEquals("验证码错误", toastSoon())
        codeScreen.etCode.setText(code)
        codeScreen.btnLogin.performClick()
        assertEquals(MainActivity::class.java.name, started())
    }

    @Test
    fun accountLoginAfterPasswordReset() {
        val activity = loginScreen()
        activity.page.requireView().tvAccount.performClick()
        idleUntil { activity.page is LoginAccountFragment }
        val view = activity.page.requireView()
        view.etMobile.setText("13900000001")
        // The login button needs both mobile and password: it stays disabled until "wrong" is
        // typed.
        assertFalse(view.btnLogin.isEnabled)
        view.etPassword.setText("wrong")
        assertTrue(view.btnLogin.isEnabled)
        view.ivPasswordVisible.performClick()
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, view.etPassword.inputType and InputType.TYPE_MASK_VARIATION)
        view.viewRule.performClick()
        view.btnLogin.performClick()
        assertEquals("账号或密码错误", toastSoon())

        view.tvForgetPassword.performClick()
        val reset = launch<ForgetPasswordActivity>(nextStarted())
        reset.etMobile.setText("13900000001")
        reset.etCode.setText(smsCode { reset.btnSendCode.performClick() })
        // resetPassword sends the ticket from codeTicketLiveData, so the test waits for it.
        // ViewModelProvider on the same activity returns the instance the screen uses.
        idleUntil { ViewModelProvider(reset)[LoginViewModel::class.java].codeTicketLiveData.value != null }
        reset.etPassword.setText("654321")
        reset.btnConfirm.performClick()
        assertEquals(app.getString(R.string.password_reset), toastSoon())
        // Backend overwrote this number's password on reset, so the new password must log in from
        // the account page still held in view.
        view.etPassword.setText("654321")
        view.btnLogin.performClick()
        assertEquals(MainActivity::class.java.name, started())
        view.tvLoginMobile.performClick()
        idleUntil { activity.page is LoginMobileFragment }
    }

    @Test
    fun skipOpensMainAsNewTask() {
        (loginScreen().page.requireView().titleLoginType as ViewGroup).getChildAt(0).performClick()
        val intent = nextStarted()
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.flags)
    }

    @Test
    fun oneKeyLoginReportsVerifyError() {
        loginScreen().page.requireView().tvOneKey.performClick()
        assertTrue(toastSoon().isNotEmpty())
    }

    @Test
    fun weChatLogin() {
        val activity = loginScreen()
        val view = activity.page.requireView()
        view.viewRule.performClick()
        view.ivLoginWechat.performClick()
        // The button must only toast install_wx here, so the WeChat responses below are fed
        // straight into WXEntryActivity.onResp.
        assertEquals(app.getString(R.string.install_wx), toastSoon())
        val wx = launch<WXEntryActivity>()
        wx.onResp(SendAuth.Resp().apply { errCode = -2 })
        assertEquals(app.getString(R.string.third_login_cancel), toastSoon())
        assertEquals(View.GONE, activity.tvLoading.visibility)
        wx.onResp(SendAuth.Resp().apply { errCode = -4 })
        assertEquals(app.getString(R.string.third_login_failure), toastSoon())
        // A success with state "auth" and a code must log in and open MainActivity.
        wx.onResp(SendAuth.Resp().apply { errCode = 0; state = "auth"; code = "wx-code" })
        assertEquals(MainActivity::class.java.name, started())
    }
}
