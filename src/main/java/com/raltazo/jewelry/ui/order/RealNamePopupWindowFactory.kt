/*
 * Builds a new real-name popup for OrderConfirmActivity on each invoke. Neither the back key nor
 * an outside tap can dismiss it. Both click listeners receive this factory, so they can reach the
 * activity.
 */
package com.raltazo.jewelry.ui.order

import com.raltazo.jewelry.R
import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import razerdp.widget.QuickPopup

class RealNamePopupWindowFactory(val activity: OrderConfirmActivity) : () -> QuickPopup {
    override fun invoke(): QuickPopup {
        return QuickPopupBuilder.with(activity)
                .contentView(R.layout.popup_real_name)
                .config(QuickPopupConfig()
                        .backpressEnable(false)
                        .outSideDismiss(false)
                        .withClick(R.id.tvCancel, RealNameCancelClickListener(this))
                        .withClick(com.raltazo.coast.R.id.tvConfirm, RealNameConfirmClickListener(this))
                )
                .build()
    }
}
