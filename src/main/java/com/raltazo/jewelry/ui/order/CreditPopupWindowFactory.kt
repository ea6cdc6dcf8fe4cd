/*
 * Builds a new credit popup for OrderConfirmActivity on each invoke. Neither the back key nor an
 * outside tap can dismiss it, so it closes only through its buttons. Both listeners receive this
 * factory and can reach the activity through it.
 */
package com.raltazo.jewelry.ui.order

import com.raltazo.jewelry.R
import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import razerdp.widget.QuickPopup

class CreditPopupWindowFactory(val activity: OrderConfirmActivity) : () -> QuickPopup {
    override fun invoke(): QuickPopup {
        return QuickPopupBuilder.with(activity)
                .contentView(R.layout.popup_credit)
                .config(QuickPopupConfig()
                        .backpressEnable(false)
                        .outSideDismiss(false)
                        .withClick(R.id.tvCancel, CreditCancelClickListener(this))
                        .withClick(com.raltazo.coast.R.id.tvConfirm, CreditConfirmClickListener(this))
                )
                .build()
    }
}
