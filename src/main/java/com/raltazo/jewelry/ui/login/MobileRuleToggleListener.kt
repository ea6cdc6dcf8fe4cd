/*
 * Flips the clicked view's selected state, used as the mobile screen's agreement toggle.
 */
package com.raltazo.jewelry.ui.login

import android.view.View

object MobileRuleToggleListener : View.OnClickListener {
    override fun onClick(v: View) {
        v.isSelected = !v.isSelected
    }

}
