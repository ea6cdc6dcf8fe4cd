/*
 * Shows one order fetched by the number passed to start() and lets the user pay for it. Each pay
 * button only records the channel in aliPay and opens confirmPopup. The popup's confirm ends in
 * pay(), which asks the API for payment data and hands it to PayUtils. Alipay outcomes come back
 * as PayResult events on RxBus, and the subscription made in onCreate turns each one into a toast
 * and a fresh load(), so the shown stages and status follow the payment. That subscription lives
 * until onDestroy disposes it.
 */
package com.raltazo.jewelry.ui.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.raltazo.common.base.Application
import com.raltazo.common.bus.RxBus
import com.raltazo.common.config.Constant
import com.raltazo.common.extension.currency
import com.raltazo.common.extension.toast
import com.raltazo.common.network.api
import com.raltazo.common.network.result
import com.raltazo.common.util.PayResult
import com.raltazo.common.util.PayUtils
import com.raltazo.common.util.SaveViewPictureSubscriber
import com.raltazo.jewelry.R
import com.raltazo.jewelry.entity.mine.Orders
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.android.synthetic.main.activity_order_detail.*

/** One order from the backend, paid through WeChat or Alipay once the confirm popup agrees. */
class OrderDetailActivity : FragmentActivity(R.layout.activity_order_detail) {

    companion object {
        fun start(context: Context, orderNum: String) {
            context.startActivity(Intent(context, OrderDetailActivity::class.java).putExtra(Constant.EXTRA_KEY, orderNum))
        }
    }

    val confirmPopup by lazy(ConfirmPopupFactory(this))

    private val orderNum by lazy { intent.getStringExtra(Constant.EXTRA_KEY) ?: "" }

    // Set by whichever button opened the popup and read by pay(), so it must be assigned before
    // showPopupWindow.
    private var aliPay = false

    private lateinit var payResult: Disposable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        btnWxPay.setOnClickListener {
            aliPay = false
            confirmPopup.showPopupWindow()
        }
        btnAliPay.setOnClickListener {
            aliPay = true
            confirmPopup.showPopupWindow()
        }
        // Returning true consumes the long click. The toast fills save_success_format with what
        // the picture subscriber emits.
        llOrder.setOnLongClickListener {
            Observable.create(SaveViewPictureSubscriber<Unit>(this, llOrder))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ getString(R.string.save_success_format, it).toast() }, { it.message?.toast() })
            true
        }
        payResult = RxBus.toObservable(PayResult::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            it.message.toast()
            load()
        }
        load()
    }

    override fun onDestroy() {
        // Disposed before super.onDestroy, so a PayResult that arrives later cannot toast or
        // reload for a destroyed screen.
        payResult.dispose()
        super.onDestroy()
    }

    fun pay() {
        confirmPopup.dismiss()
        if (aliPay) {
            api.aliPay(orderNum).result().subscribe({ orderInfo ->
                PayUtils.aliPay(this, orderInfo, { RxBus.post(PayResult(true, getString(R.string.pay_success))) },
                        { RxBus.post(PayResult(false, it)) })
            }, { it.message?.toast() })
        } else {
            // Unlike the Alipay branch, this one posts no PayResult, and a failed request only
            // toasts.
            api.wxPay(orderNum).result().subscribe({ PayUtils.wxPay(this, it) }, { it.message?.toast() })
        }
    }

    private fun load() {
        api.order(orderNum).result().subscribe(::show) { it.message?.toast() }
    }

    private fun show(order: Orders) {
        tvOrderNum.text = getString(R.string.order_num_format, order.order_num)
        tvGoodsName.text = order.goods_name
        tvAmount.text = getString(R.string.price_format, order.total_amount?.currency(Application.format).orEmpty())
        tvStage.text = getString(R.string.bill_count_format, order.paid_stage, order.total_stage)
        // A status that matches no type, including null, leaves tvStatus as it was; "2", for
        // example, shows OVERDUE's text.
        OrderListActivity.Status.values().find { it.type == order.status }?.let { tvStatus.setText(it.nameRes) }
    }
}
