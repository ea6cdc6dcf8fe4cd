/*
 * Login host whose screen is driven by LoginViewModel's LiveData. pageLiveData swaps between the
 * account and mobile fragments, and loadingLiveData shows or hides the hint. loginLiveData moves
 * on to MainActivity. A WeChat result arrives as a ThirdLoginEvent on RxBus and is turned into
 * wxLogin.
 */
package com.raltazo.jewelry.ui.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import com.raltazo.common.bus.RxBus
import com.raltazo.common.bus.ThirdLoginEvent
import com.raltazo.jewelry.R
import com.raltazo.jewelry.ui.main.MainActivity
import com.raltazo.jewelry.viewmodel.LoginViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.android.synthetic.main.activity_login_type.*

/** Hosts both login pages and the loading hint; hands a WeChat code to the backend. */
class LoginTypeActivity : FragmentActivity(R.layout.activity_login_type) {

    enum class Type { MOBILE, ACCOUNT }

    private val viewModel: LoginViewModel by viewModels()

    private lateinit var thirdLogin: Disposable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.pageLiveData.observe(this) {
            // Each value replaces the fragment in container, so switching type drops the other
            // page; any value other than ACCOUNT shows the mobile page.
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, if (it == Type.ACCOUNT) LoginAccountFragment() else LoginMobileFragment())
                .commit()
        }
        viewModel.loadingLiveData.observe(this) {
            tvLoading.text = it
            // null hides the hint; any text shows it.
            tvLoading.visibility = if (it == null) View.GONE else View.VISIBLE
        }
        viewModel.loginLiveData.observe(this) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        // observeOn moves the event to the main thread, where LiveData values must be set.
        thirdLogin = RxBus.toObservable(ThirdLoginEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // A success with no code still calls wxLogin with an empty string; a failure only
                // clears the loading text.
                if (it.success) viewModel.wxLogin(it.code ?: "") else viewModel.loadingLiveData.value = null
            }
    }

    override fun onDestroy() {
        // Disposing stops events from reaching a destroyed activity; onCreate always sets
        // thirdLogin before this runs.
        thirdLogin.dispose()
        super.onDestroy()
    }
}
