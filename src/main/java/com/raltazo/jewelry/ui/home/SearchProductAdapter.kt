/*
 * Binds each Goods search result into a row, showing its name, its price in the price_format
 * string, an installment amount and a period count, plus a rounded image. The caller supplies the
 * row layout, and the hosting SearchActivity supplies the currency format. LoadMoreModule adds the
 * library's load-more paging.
 */
package com.raltazo.jewelry.ui.home

import android.widget.ImageView
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.raltazo.coast.R
import com.raltazo.common.extension.currency
import com.raltazo.common.extension.loadRoundImage
import com.raltazo.jewelry.entity.Goods

class SearchProductAdapter(
    private val activity: SearchActivity,
    @LayoutRes layoutResId: Int
) : BaseQuickAdapter<Goods, BaseViewHolder>(layoutResId),
    LoadMoreModule {
    /**
     * Chained setters all act on the same holder, ending by fetching the ImageView for the
     * picture.
     */
    override fun convert(holder: BaseViewHolder, item: Goods) {
        holder.setText(R.id.tvName, item.name)
            .setText(
                R.id.tvPrice,
                activity.getString(com.raltazo.jewelry.R.string.price_format, item.price?.currency(activity.format))
            )
            .setText(com.raltazo.jewelry.R.id.tvStaging, item.amount_stage?.currency(activity.format))
            .setText(com.raltazo.jewelry.R.id.tvPeriod, "x${item.total_stage}期")
            .getView<ImageView>(com.raltazo.jewelry.R.id.ivGood).apply {
                // When image is null, no load call is made on the ImageView.
                if (item.image != null) {
                    loadRoundImage(item.image, 10)
                }
            }
    }
}
