// Stand-in for the contrarywind picker (not served on Maven Central): the text a row shows.
package com.contrarywind.interfaces

interface IPickerViewData {
    fun getPickerViewText(): String
}
