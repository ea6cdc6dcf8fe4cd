/*
 * Search screen over the same goods endpoint. The search button starts page 1 with the trimmed
 * keyword, and the adapter's load-more module asks for the pages that follow. Loading ends when a
 * page comes back short.
 */
package com.raltazo.jewelry.ui.home

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.raltazo.common.base.Application
import com.raltazo.common.config.Constant
import com.raltazo.common.extension.toast
import com.raltazo.common.network.api
import com.raltazo.common.network.result
import com.raltazo.jewelry.R
import com.raltazo.jewelry.ui.order.OrderConfirmActivity
import kotlinx.android.synthetic.main.activity_search.*

/** Lists the goods whose name holds the keyword, a page at a time. */
class SearchActivity : FragmentActivity(R.layout.activity_search) {

    val format = Application.format

    private val adapter = SearchProductAdapter(this, R.layout.item_goods)

    private var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position -> OrderConfirmActivity.start(this, adapter.data[position]) }
        adapter.loadMoreModule.setOnLoadMoreListener { search(page + 1) }
        tvSearch.setOnClickListener {
            // A blank box shows the hint and sends nothing; otherwise page 1 replaces the list.
            if (etKeyword.text.isNullOrBlank()) toast(R.string.search_hint) else search(1)
        }
    }

    private fun search(page: Int) {
        // The keyword is read from the box at each call, so load-more uses whatever text is there
        // at that moment.
        api.goods(page, Constant.pageSize, etKeyword.text.toString().trim()).result().subscribe({
            // Only a successful answer moves page forward, so a failed load-more asks for the same
            // page again.
            this.page = page
            if (page == 1) adapter.setList(it) else adapter.addData(it)
            // loadMoreEnd stops further load-more calls; loadMoreComplete lets the next scroll ask
            // for page + 1.
            if (it.size < Constant.pageSize) adapter.loadMoreModule.loadMoreEnd() else adapter.loadMoreModule.loadMoreComplete()
        }, {
            adapter.loadMoreModule.loadMoreFail()
            it.message?.toast()
        })
    }
}
