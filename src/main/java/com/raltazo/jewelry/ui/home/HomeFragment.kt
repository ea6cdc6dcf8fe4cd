/*
 * Home list of goods inside a refresh layout. Pulling reloads page 1, and load-more asks for page
 * + 1. Each answer either replaces the adapter's list or extends it, and page moves forward only
 * on success.
 */
package com.raltazo.jewelry.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.raltazo.common.base.Application
import com.raltazo.common.config.Constant
import com.raltazo.common.extension.toast
import com.raltazo.common.network.api
import com.raltazo.common.network.result
import com.raltazo.jewelry.R
import com.raltazo.jewelry.ui.order.OrderConfirmActivity
import kotlinx.android.synthetic.main.fragment_home.*

/** Lists the goods page by page: pull to reload the first page, scroll on for the next. */
class HomeFragment : Fragment(R.layout.fragment_home) {

    val format = Application.format

    private val adapter = GoodsAdapter(this, R.layout.item_goods)

    private var page = 1

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position -> OrderConfirmActivity.start(requireContext(), adapter.data[position]) }
        tvSearch.setOnClickListener { startActivity(Intent(context, SearchActivity::class.java)) }
        // Refresh and load-more both go through load, which resets or extends the list depending
        // on the page it is given.
        refreshLayout.setOnRefreshListener { load(1) }
        refreshLayout.setOnLoadMoreListener { load(page + 1) }
        load(1)
    }

    private fun load(page: Int) {
        api.goods(page, Constant.pageSize).result().subscribe({
            // page changes only on success, so a failed load-more retries the same next page.
            this.page = page
            if (page == 1) adapter.setList(it) else adapter.addData(it)
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            // Example with pageSize 10: a page of 7 items turns load-more off. A full page of 10
            // leaves it on, even if the next page turns out empty.
            refreshLayout.setNoMoreData(it.size < Constant.pageSize)
        }, {
            // false marks the refresh or load-more as failed; both are finished because either one
            // may have started this call.
            refreshLayout.finishRefresh(false)
            refreshLayout.finishLoadMore(false)
            it.message?.toast()
        })
    }
}
