/*
 * Shows the overdue history of one order in a single call with no paging; the order number comes
 * from the start extra.
 */
package com.raltazo.jewelry.ui.order

import android.content.Context
import android.content.Intent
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

class BillHistoryActivity : FragmentActivity(R.layout.activity_list) {

    companion object {
        fun start(context: Context, orderNum: String) {
            context.startActivity(Intent(context, BillHistoryActivity::class.java).putExtra(Constant.EXTRA_KEY, orderNum))
        }
    }

    val format = Application.format

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val adapter = OverdueHistoryAdapter(OverdueAdapterProvider(this), R.layout.item_overdue)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // A missing order number is sent as an empty string; errors only show a toast and leave
        // the list empty.
        api.overdue(intent.getStringExtra(Constant.EXTRA_KEY) ?: "").result()
            .subscribe({ adapter.setList(it) }, { it.message?.toast() })
    }
}
