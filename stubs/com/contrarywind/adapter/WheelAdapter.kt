// Stand-in for the contrarywind picker (not served on Maven Central): the rows of a WheelView.
package com.contrarywind.adapter

interface WheelAdapter<T> {
    fun getItemsCount(): Int
    fun getItem(index: Int): T
    fun indexOf(o: T): Int
}
