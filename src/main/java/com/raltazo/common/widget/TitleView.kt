/*
 * FrameLayout that adds one skip TextView at its end edge and lets callers attach a click handler
 * to it.
 */
package com.raltazo.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.raltazo.coast.R

/** A title bar with a skip button on the right. */
class TitleView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val right = TextView(context).apply {
        setText(R.string.skip)
        // These padding values are raw pixels, not dp, so the touch area changes with screen
        // density.
        setPadding(32, 24, 32, 24)
    }

    init {
        // Gravity.END puts the text on the right in left-to-right layouts and on the left in
        // right-to-left ones.
        addView(right, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END))
    }

    fun setRightClickListener(listener: View.OnClickListener) = right.setOnClickListener(listener)
}
