/*
 * Binds each Orders item into a row of a load-more list. The row shows the paid and total stage
 * count, the order number, and a total amount whose price label is drawn smaller than the number.
 * It then sets the status label's text and color by matching the status string against
 * OrderListActivity.Status types. All strings and the currency format come from the activity held
 * by the provider.
 */
package com.raltazo.jewelry.ui.order

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.RelativeSizeSpan
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.raltazo.common.extension.currency
import com.raltazo.jewelry.R
import com.raltazo.jewelry.entity.mine.Orders

class BillAdapter(private val provider: BillAdapterProvider, layoutResId: Int) :
        BaseQuickAdapter<Orders, BaseViewHolder>(layoutResId), LoadMoreModule {

    /**
     * Fills the three texts first, then applies the status, which may recolor the amount text set
     * here.
     */
    override fun convert(holder: BaseViewHolder, item: Orders) {
        with(holder) {
            setText(R.id.tvBillCount,
                    provider.activity.getString(R.string.bill_count_format, item.paid_stage, item.total_stage))
                    .setText(R.id.tvBillNo, provider.activity.getString(R.string.order_num_format, item.order_num))
                    .setText(R.id.tvBillAmount, SpannedString(SpannableStringBuilder().apply {
                        // 0.6F shrinks only the price label to 60% of the normal text size; the
                        // amount appended later stays full size.
                        val relativeSizeSpan = RelativeSizeSpan(0.6F)
                        // In a fresh builder length is 0, so the span runs from 0 to the end of
                        // the price label.
                        val start = length
                        append(provider.activity.getString(R.string.price))
                        // SPAN_INCLUSIVE_EXCLUSIVE leaves the end exclusive, so text appended
                        // after the label does not take the smaller size.
                        setSpan(
                                relativeSizeSpan,
                                start,
                                length,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        // A null total_amount appends nothing, leaving only the small price label.
                        append(item.total_amount?.currency(provider.activity.format).orEmpty())
                    }))
        }
        setStatusText(holder, item.status)
    }


    private fun setStatusText(holder: BaseViewHolder, status: String?) {
        // Resets the amount to B33 on every bind because holders are reused; a row last bound as
        // NORMAL would otherwise keep BAB.
        holder.setTextColorRes(R.id.tvBillAmount, R.color.B33)
        // A null or unmatched status changes nothing on tvBillStatus in this call.
        when {

            status == OrderListActivity.Status.AMORTIZATION.type -> {
                // The status label id comes from the com.raltazo.coast R class.
                holder.setTextColorRes(com.raltazo.coast.R.id.tvBillStatus, R.color.YD6)
                        .setText(com.raltazo.coast.R.id.tvBillStatus, OrderListActivity.Status.AMORTIZATION.nameRes)
            }

            // OVERDUE, LEGAL and ANOMALY all use RE1 and differ only in their label text.
            status == OrderListActivity.Status.OVERDUE.type -> {
                holder.setTextColorRes(com.raltazo.coast.R.id.tvBillStatus, R.color.RE1)
                        .setText(com.raltazo.coast.R.id.tvBillStatus, OrderListActivity.Status.OVERDUE.nameRes)
            }

            status == OrderListActivity.Status.LEGAL.type -> {
                holder.setTextColorRes(com.raltazo.coast.R.id.tvBillStatus, R.color.RE1)
                        .setText(com.raltazo.coast.R.id.tvBillStatus, OrderListActivity.Status.LEGAL.nameRes)
            }

            status == OrderListActivity.Status.ANOMALY.type -> {
                holder.setTextColorRes(com.raltazo.coast.R.id.tvBillStatus, R.color.RE1)
                        .setText(com.raltazo.coast.R.id.tvBillStatus, OrderListActivity.Status.ANOMALY.nameRes)
            }

            status == OrderListActivity.Status.BEFORE.type -> {
                holder.setTextColorRes(com.raltazo.coast.R.id.tvBillStatus, R.color.B11)
                        .setText(com.raltazo.coast.R.id.tvBillStatus, OrderListActivity.Status.BEFORE.nameRes)
            }

            status == OrderListActivity.Status.NORMAL.type -> {
                // Only NORMAL also recolors the amount; the rest keep B33.
                holder.setTextColorRes(com.raltazo.coast.R.id.tvBillStatus, R.color.BAB)
                        .setTextColorRes(R.id.tvBillAmount, R.color.BAB)
                        .setText(com.raltazo.coast.R.id.tvBillStatus, OrderListActivity.Status.NORMAL.nameRes)
            }
        }
    }
}
