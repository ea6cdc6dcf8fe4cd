/*
 * Status types "1" to "6" are compared as strings with an order's status, and OrderDetailActivity
 * sets tvStatus from the first match.
 */
package com.raltazo.jewelry.ui.order

import androidx.annotation.StringRes
import com.raltazo.jewelry.R

object OrderListActivity {

    /** An order's status as the backend sends it, with the text shown for it. */
    enum class Status(val type: String, @StringRes val nameRes: Int) {
        AMORTIZATION("1", R.string.order_status_amortization),
        OVERDUE("2", R.string.order_status_overdue),
        LEGAL("3", R.string.order_status_legal),
        ANOMALY("4", R.string.order_status_anomaly),
        BEFORE("5", R.string.order_status_before),
        NORMAL("6", R.string.order_status_normal)
    }
}
