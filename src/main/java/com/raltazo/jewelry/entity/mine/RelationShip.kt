/*
 * Relationship option for a picker wheel; a null label shows as an empty string.
 */
package com.raltazo.jewelry.entity.mine

import com.contrarywind.interfaces.IPickerViewData

data class RelationShip(val id: String? = null, val relationship: String? = null) : IPickerViewData {

    override fun getPickerViewText(): String {
        return relationship ?: ""
    }
}
