/*
 * Configures app-wide defaults once the main thread is ready: the default refresh header and
 * footer, crash reporting, a global RxJava error handler and the SDK privacy grant. It also
 * subscribes to TokenInvalidEvent on the bus, so any part of the app can post that event to force
 * a logout. The subscription lasts for the whole process because it is never disposed.
 */
package com.raltazo.jewelry.config

import android.content.Intent
import com.raltazo.common.base.Application
import com.raltazo.common.bus.RxBus
import com.raltazo.common.bus.TokenInvalidEvent
import com.raltazo.common.config.Constant.buglyAppId
import com.raltazo.common.extension.clearTask
import com.raltazo.common.extension.clearUserInfo
import com.raltazo.common.extension.newTask
import com.raltazo.jewelry.ui.login.LoginTypeActivity
import com.mob.MobSDK
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.bugly.crashreport.CrashReport
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.plugins.RxJavaPlugins

class CustomApplication : Application() {

    override fun prepareOnAllThread() {

    }

    override fun prepareOnMainThread() {
        // Every SmartRefreshLayout created afterwards gets a material header and a classic footer
        // unless it sets its own.
        SmartRefreshLayout.setDefaultRefreshInitializer { context, layout ->
            layout.setRefreshHeader(MaterialHeader(context))
            layout.setRefreshFooter(ClassicsFooter(context))
        }
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ ->
            MaterialHeader(context)
        }
        CrashReport.initCrashReport(this, buglyAppId, false)
        // Errors RxJava cannot deliver are printed here rather than passed to the default handler,
        // which would crash the process.
        RxJavaPlugins.setErrorHandler { it.printStackTrace() }
        // The privacy policy grant is reported as true unconditionally, before any agreement popup
        // result is known.
        MobSDK.submitPolicyGrantResult(true, null)
        // On an invalid token, clear the stored user and return to the login screen
        RxBus.toObservable(TokenInvalidEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                clearUserInfo()
                startActivity(Intent(this, LoginTypeActivity::class.java).clearTask().newTask())
            }, { it.printStackTrace() })
    }
}
