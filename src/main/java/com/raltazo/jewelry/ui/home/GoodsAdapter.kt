/*
 * Fills one list row per Goods item and supports load-more paging through LoadMoreModule. The row
 * shows the name, the price and amount_stage formatted as currency, the total_stage count and a
 * top-rounded image. HomeFragment supplies both the string resources and the format used for the
 * currency values.
 */
package com.raltazo.jewelry.ui.home

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.raltazo.coast.R
import com.raltazo.common.extension.currency
import com.raltazo.common.extension.loadRoundImage
import com.raltazo.common.widget.image.transform.RoundedCornersTransformation
import com.raltazo.jewelry.entity.Goods

class GoodsAdapter(private val homeFragment: HomeFragment, layoutResId: Int) :
    BaseQuickAdapter<Goods, BaseViewHolder>(layoutResId), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: Goods) {
        // The setText calls chain on the holder, so the last call in the chain can fetch the image
        // view. For example, total_stage 12 shows in the period field as "x12期".
        val view = holder.setText(R.id.tvName, item.name)
            .setText(
                R.id.tvPrice,
                homeFragment.getString(
                    com.raltazo.jewelry.R.string.price_format,
                    item.price?.currency(homeFragment.format)
                )
            )
            .setText(
                com.raltazo.jewelry.R.id.tvStaging,
                homeFragment.getString(
                    com.raltazo.jewelry.R.string.price_format,
                    item.amount_stage?.currency(homeFragment.format)
                )
            )
            .setText(com.raltazo.jewelry.R.id.tvPeriod, "x${item.total_stage}期")
            .getView<ImageView>(com.raltazo.jewelry.R.id.ivGood)
        // The image loads only when the URL is non-null, with a 10 radius on the top corners only.
        // A null image leaves the ImageView as it was.
        item.image?.let { view.loadRoundImage(it, 10, RoundedCornersTransformation.CornerType.TOP) }
    }
}
