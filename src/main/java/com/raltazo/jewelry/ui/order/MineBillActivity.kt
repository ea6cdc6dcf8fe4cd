/*
 * Bill list paged through the adapter's load-more module. Each successful page is appended, and
 * page moves forward only then.
 */
package com.raltazo.jewelry.ui.order

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.raltazo.common.base.Application
import com.raltazo.common.config.Constant
import com.raltazo.common.extension.toast
import com.raltazo.common.network.api
import com.raltazo.common.network.result
import com.raltazo.jewelry.R
import kotlinx.android.synthetic.main.activity_list.*

/** The user's orders, a page at a time; a row opens its overdue history. */
class MineBillActivity : FragmentActivity(R.layout.activity_list) {

    val format = Application.format

    private val adapter = BillAdapter(BillAdapterProvider(this), R.layout.item_bill)

    private var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // A row with no order_num opens the history with an empty order number.
        adapter.setOnItemClickListener { _, _, position ->
            BillHistoryActivity.start(this, adapter.data[position].order_num ?: "")
        }
        adapter.loadMoreModule.setOnLoadMoreListener { load(page + 1) }
        load(1)
    }

    private fun load(page: Int) {
        api.orders(page, Constant.pageSize).result().subscribe({
            this.page = page
            // Page 1 is appended too, which works because the list starts empty and this screen
            // has no refresh.
            adapter.addData(it)
            // Example with pageSize 10: 10 rows keeps load-more on, and 4 rows ends it.
            if (it.size < Constant.pageSize) adapter.loadMoreModule.loadMoreEnd() else adapter.loadMoreModule.loadMoreComplete()
        }, {
            // A failed page leaves page unchanged, so the next load-more asks for it again.
            adapter.loadMoreModule.loadMoreFail()
            it.message?.toast()
        })
    }
}
