/*
 * Bottom sheet with a non-cyclic wheel for picking a relationship. A caller first shows or creates
 * the window so that onViewCreated sets up the adapter, then chains setData and setContactNo. On
 * confirm, onConfirm receives the stored contact index and the label under the wheel's current
 * item, and then the window closes. The show and dismiss animations slide the sheet up from its
 * own height and back down.
 */
package com.raltazo.jewelry.popup

import android.content.Context
import android.view.View
import android.view.animation.Animation
import com.contrarywind.adapter.WheelAdapter
import com.contrarywind.view.WheelView
import com.raltazo.jewelry.R
import com.raltazo.jewelry.entity.mine.RelationShip
import razerdp.basepopup.BasePopupWindow
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig

class RelationShipPopupWindow(context: Context, private val onConfirm: (Int, String) -> Unit) : BasePopupWindow(context) {

    private lateinit var relationAdapter: RelationShipAdapter
    /**
     * Passed through unchanged to onConfirm so the caller knows which contact slot the choice is
     * for. It is never set from the wheel.
     */
    private var index = 0

    init {
        setContentView(onCreateContentView())
    }

    fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_relationship)
    }

    override fun onCreateShowAnimation(): Animation {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig().fromY(1f).toY(0f)).toShow()
    }

    override fun onCreateDismissAnimation(): Animation {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig().fromY(0f).toY(1f)).toShow()
    }

    override fun onViewCreated(contentView: View) {
        findViewById<WheelView>(R.id.wheelRelationShip).apply {
            setCyclic(false)
            setTextSize(16f)
            relationAdapter = RelationShipAdapter()
            setAdapter(relationAdapter)

            // 关闭弹窗的按钮
            this@RelationShipPopupWindow.findViewById<View>(R.id.tvCancel).setOnClickListener {
                dismiss()
            }

            this@RelationShipPopupWindow.findViewById<View>(com.raltazo.coast.R.id.tvConfirm).setOnClickListener {
                // getOrNull and the elvis operator turn an unset list or an out-of-range
                // currentItem into an empty label.
                val relationShip = relationAdapter.list?.getOrNull(currentItem)?.relationship ?: ""
                onConfirm.invoke(index, relationShip)
                dismiss()
            }
        }
    }

    /**
     * relationAdapter is lateinit and assigned in onViewCreated, so calling this before the view
     * is created throws. Setting the adapter again makes the wheel reread the new list.
     */
    fun setData(list: List<RelationShip>): RelationShipPopupWindow {
        relationAdapter.list = list
        findViewById<WheelView>(R.id.wheelRelationShip).setAdapter(relationAdapter)
        return this
    }

    fun setContactNo(index: Int): RelationShipPopupWindow {
        this.index = index
        return this
    }

    inner class RelationShipAdapter : WheelAdapter<RelationShip> {

        var list: List<RelationShip>? = null
        override fun getItemsCount(): Int {
            return list?.size ?: 0
        }

        override fun getItem(index: Int): RelationShip {
            // A null list yields an empty RelationShip. An index outside a non-null list still
            // throws from List.get.
            return list?.get(index) ?: RelationShip()
        }

        override fun indexOf(o: RelationShip): Int {
            // Returns 0 when the list is null, and -1 when the item is absent because List.indexOf
            // returns -1.
            return list?.indexOf(o) ?: 0
        }
    }
}
