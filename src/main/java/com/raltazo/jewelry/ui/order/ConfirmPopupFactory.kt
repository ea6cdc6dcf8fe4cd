/*
 * Builds a new confirm popup for OrderDetailActivity on each invoke, with no show or dismiss
 * animation. The back key can dismiss it, but outside taps do not. Both click listeners receive
 * this factory, so they can reach the activity through it.
 */
package com.raltazo.jewelry.ui.order

import com.raltazo.jewelry.R
import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import razerdp.widget.QuickPopup

class ConfirmPopupFactory(val activity: OrderDetailActivity) : () -> QuickPopup {
    override fun invoke(): QuickPopup {
        return QuickPopupBuilder.with(activity)
                .contentView(R.layout.popup_confirm)
                .config(QuickPopupConfig()
                        .backpressEnable(true)
                        .outSideDismiss(false)
                        .withShowAnimation(null)
                        .withDismissAnimation(null)
                        .withClick(R.id.tvCancel, ConfirmCancelClickListener(this))
                        .withClick(com.raltazo.coast.R.id.tvConfirm, ConfirmConfirmClickListener(this))
                )
                .build()
    }
}
