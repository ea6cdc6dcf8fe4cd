/*
 * Lists MineAgent usernames with exactly one row marked selected. Rows whose id is "0" are shown
 * disabled and are never accepted as the selection.
 */
package com.raltazo.jewelry.ui.order

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.raltazo.coast.R
import com.raltazo.jewelry.entity.mine.MineAgent

class OrderConfirmItemAdapter(layoutResId: Int) : BaseQuickAdapter<MineAgent, BaseViewHolder>(layoutResId) {

    // Items whose id is "0" can't be selected
    var selectedPosition = 0
        set(value) {
            // value must be a valid index into data, since data[value] is read before the check
            // completes. Setting the current value again does nothing.
            if (field != value && data[value].id != "0") {
                field = value
                // A full refresh redraws both the old and the new selected rows.
                notifyDataSetChanged()
            }
        }

    override fun convert(holder: BaseViewHolder, item: MineAgent) {
        with(holder) {
            setText(R.id.tvName, item.username)
            // The selected flag drives the item's selected-state drawables; it is compared against
            // adapterPosition on every bind.
            itemView.isSelected = selectedPosition == adapterPosition
            itemView.isEnabled = data.isEmpty() || item.id != "0"
        }
    }
}
