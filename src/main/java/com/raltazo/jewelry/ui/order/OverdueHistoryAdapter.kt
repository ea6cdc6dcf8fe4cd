/*
 * Binds each OverdueHistory item into a load-more row. The row shows the stage number, the order
 * number, and unpaid, paid and total amounts, each formatted with the activity's currency format
 * inside a string template. It then labels the row overdue or paid from the status code. All
 * strings come from the activity held by the provider.
 */
package com.raltazo.jewelry.ui.order

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.raltazo.common.extension.currency
import com.raltazo.jewelry.R
import com.raltazo.jewelry.entity.mine.OverdueHistory

class OverdueHistoryAdapter(private val provider: OverdueAdapterProvider, layoutResId: Int) :
        BaseQuickAdapter<OverdueHistory, BaseViewHolder>(layoutResId), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: OverdueHistory) {
        with(holder) {
            // A null amount becomes an empty string inside its template, so the template's own
            // text still shows.
            setText(R.id.tvBillNo,
                    provider.activity.getString(R.string.bill_no_format, item.stage_num))
                    .setText(R.id.tvBillNum, provider.activity.getString(R.string.order_num_format, item.order_num))
                    .setText(R.id.tvOverdueAmount,
                            provider.activity.getString(R.string.price_format,
                                    item.unpaid_amount?.currency(provider.activity.format).orEmpty()))
                    .setText(R.id.tvBillAmount,
                            provider.activity.getString(R.string.current_amount_format,
                                    item.paid_amount?.currency(provider.activity.format).orEmpty()))
            // This id comes from the com.raltazo.coast R class, not the app's own.
            setText(com.raltazo.coast.R.id.tvTotalAmount, provider.activity.getString(R.string.total_amount_format, item.total_pay_amount?.currency(provider.activity.format).orEmpty()))
            // The status is a string code. "1" shows the overdue label in RE1 and "2" shows the
            // paid label in BAB.
            when (item.status) {
                "1" -> {
                    setText(R.id.tvOverdueStatus, provider.activity.getString(R.string.order_status_overdue))
                            .setTextColorRes(R.id.tvOverdueStatus, R.color.RE1)
                }
                "2" -> {
                    setText(R.id.tvOverdueStatus, provider.activity.getString(R.string.paid))
                            .setTextColorRes(R.id.tvOverdueStatus, R.color.BAB)
                }
                else -> Unit
            }
        }
    }
}
