/*
 * Wires the buttons of the real-name, credit and confirm popups to the activity reached through
 * each factory. Cancel buttons only dismiss their popup. The real-name confirm closes its popup
 * and opens the credit popup, whose confirm calls createOrder. The confirm popup's button calls
 * pay().
 */
package com.raltazo.jewelry.ui.order

import android.view.View

class RealNameCancelClickListener(private val factory: RealNamePopupWindowFactory) : View.OnClickListener {
    override fun onClick(v: View) = factory.activity.realNamePopup.dismiss()
}

class RealNameConfirmClickListener(private val factory: RealNamePopupWindowFactory) : View.OnClickListener {
    override fun onClick(v: View) {
        factory.activity.realNamePopup.dismiss()
        factory.activity.creditPopup.showPopupWindow()
    }
}

class CreditCancelClickListener(private val factory: CreditPopupWindowFactory) : View.OnClickListener {
    override fun onClick(v: View) = factory.activity.creditPopup.dismiss()
}

class CreditConfirmClickListener(private val factory: CreditPopupWindowFactory) : View.OnClickListener {
    override fun onClick(v: View) = factory.activity.createOrder()
}

class ConfirmCancelClickListener(private val factory: ConfirmPopupFactory) : View.OnClickListener {
    override fun onClick(v: View) = factory.activity.confirmPopup.dismiss()
}

/**
 * Does not dismiss confirmPopup itself; the pay() shown in OrderDetailActivity starts by doing so.
 */
class ConfirmConfirmClickListener(private val factory: ConfirmPopupFactory) : View.OnClickListener {
    override fun onClick(v: View) = factory.activity.pay()
}
