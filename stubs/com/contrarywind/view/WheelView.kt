// Stand-in for the contrarywind WheelView (not served on Maven Central): a wheel on Android's
// NumberPicker that shows the adapter's rows.
package com.contrarywind.view

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker
import com.contrarywind.adapter.WheelAdapter
import com.contrarywind.interfaces.IPickerViewData

class WheelView(context: Context, attrs: AttributeSet?) : NumberPicker(context, attrs) {

    val currentItem get() = value

    fun setCyclic(cyclic: Boolean) {
        wrapSelectorWheel = cyclic
    }

    /**
     * Unlike the library's WheelView, which reads the adapter as it draws, this copies the rows
     * once.
     */
    fun setAdapter(adapter: WheelAdapter<*>) {
        val rows = List(adapter.getItemsCount()) {
            adapter.getItem(it).let { item -> (item as? IPickerViewData)?.getPickerViewText() ?: item.toString() }
        }
        displayedValues = null
        minValue = 0
        maxValue = maxOf(rows.size - 1, 0)
        displayedValues = rows.takeIf { it.isNotEmpty() }?.toTypedArray()
    }
}
