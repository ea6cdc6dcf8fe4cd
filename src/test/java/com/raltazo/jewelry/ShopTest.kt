/*
 * Covers the shopping side against Backend: home paging, search, the order-confirm popups that
 * lead to an order, paying an order and saving its snapshot, and the bill list with overdue
 * history. Lists are read through rows(), which lays the RecyclerView out tall enough to create
 * its rows. The order tests log in through the API first.
 */
package com.raltazo.jewelry

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.raltazo.AppTest
import com.raltazo.coast.wxapi.WXPayEntryActivity
import com.raltazo.common.config.Constant
import com.raltazo.common.network.api
import com.raltazo.jewelry.popup.*
import com.raltazo.jewelry.ui.home.*
import com.raltazo.jewelry.ui.main.MainActivity
import com.raltazo.jewelry.ui.order.*
import com.tencent.mm.opensdk.modelpay.PayResp
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.activity_list.recyclerView
import kotlinx.android.synthetic.main.activity_order_confirm.btnSubmit
import kotlinx.android.synthetic.main.activity_order_confirm.ivGood
import kotlinx.android.synthetic.main.activity_order_confirm.tvRelation2
import kotlinx.android.synthetic.main.activity_order_detail.*
import kotlinx.android.synthetic.main.activity_search.etKeyword
import kotlinx.android.synthetic.main.fragment_home.refreshLayout
import kotlinx.android.synthetic.main.fragment_home.tvSearch
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import razerdp.basepopup.BasePopupWindow

class ShopTest : AppTest() {

    private fun RecyclerView.rows(): List<View> {
        // 1 shl 30 is MeasureSpec.EXACTLY. A 20000-pixel height lets the RecyclerView lay out rows
        // far past one screen, and only children of view type 0 are kept.
        measure(720 or (1 shl 30), 20000 or (1 shl 30))
        layout(0, 0, 720, 20000)
        return List(childCount) { getChildAt(it) }.filter { getChildViewHolder(it).itemViewType == 0 }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun BasePopupWindow.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun homePagesGoods() {
        val main = launch<MainActivity>()
        val adapter = main.recyclerView.adapter as GoodsAdapter
        idleUntil { adapter.data.size == Constant.pageSize }
        val row = main.recyclerView.rows()[0]
        // 2,999.67 is 8,999 split over 3 periods and rounded to cents.
        assertEquals(listOf("黄金手镯", "¥8,999.00", "¥2,999.67", "x3期"),
                listOf(R.id.tvName, R.id.tvPrice, R.id.tvStaging, R.id.tvPeriod).map { row.text(it) })
        idleUntil { row.findViewById<ImageView>(R.id.ivGood).drawable != null }
        // The first autoLoadMore must start a load that appends a page. A second call right after
        // must return false, and autoRefresh must shrink the list back to exactly one page.
        assertTrue(main.refreshLayout.autoLoadMore())
        idleUntil { adapter.data.size > Constant.pageSize }
        assertFalse(main.refreshLayout.autoLoadMore())
        assertTrue(main.refreshLayout.autoRefresh())
        idleUntil { adapter.data.size == Constant.pageSize }
    }

    @Test
    fun searchListsMatchingGoods() {
        launch<MainActivity>().tvSearch.performClick()
        val search = launch<SearchActivity>(nextStarted())
        // An empty keyword must toast search_hint instead of searching.
        search.findViewById<View>(R.id.tvSearch).performClick()
        assertEquals(app.getString(R.string.search_hint), toastSoon())
        search.etKeyword.setText("项链")
        search.findViewById<View>(R.id.tvSearch).performClick()
        val adapter = search.recyclerView.adapter as SearchProductAdapter
        idleUntil { adapter.data.isNotEmpty() }
        assertTrue(adapter.data.all { "项链" in it.name!! })
    }

    @Test
    fun orderConfirmLeadsThroughPopupsToOrder() {
        login()
        val goods = api.goods(1, 1).blockingFirst().data!![0]
        val screen = launch<OrderConfirmActivity>(Intent(app, OrderConfirmActivity::class.java).putExtra(Constant.EXTRA_KEY, goods))
        val agents = screen.recyclerView.adapter as OrderConfirmItemAdapter
        idleUntil { agents.data.size == 3 }
        screen.recyclerView.rows()[2].performClick()
        screen.recyclerView.rows()[0].performClick()
        // After clicking the third row and then the first, the selection must still be index 2.
        assertEquals(2, agents.selectedPosition)

        // The relation popup is opened only once relationShips has loaded, then confirmed without
        // a pick, which must set "父母".
        idleUntil { screen.field<List<*>>("relationShips").isNotEmpty() }
        screen.tvRelation2.performClick()
        val relation = screen.field<RelationShipPopupWindow>("relationShipPopup\$delegate")
        idleUntil { relation.isShowing }
        relation.click(R.id.tvConfirm)
        assertEquals("父母", screen.tvRelation2.text)

        screen.ivGood.performLongClick()
        assertTrue(toastSoon().endsWith(".jpg"))

        val rule = screen.field<RulePopupWindow>("rulePopup\$delegate")
        val read = rule.findViewById<View>(R.id.btnReadRule)
        // Makes three passes through the submit chain: cancel at the real-name popup, cancel at
        // the credit popup, then confirm both. Each pass waits for the rule popup to show with its
        // read button disabled, then for the button to enable. After a cancel, the cancelled popup
        // must close with no screen started; peek is used so the check consumes nothing. Only the
        // last pass creates an order and opens OrderDetailActivity.
        for (cancel in listOf(screen.realNamePopup, screen.creditPopup, null)) {
            screen.btnSubmit.performClick()
            idleUntil { rule.isShowing && !read.isEnabled }
            idleUntil { read.isEnabled }
            read.performClick()
            screen.realNamePopup.click(if (cancel == screen.realNamePopup) R.id.tvCancel else R.id.tvConfirm)
            if (cancel != screen.realNamePopup) screen.creditPopup.click(if (cancel == null) R.id.tvConfirm else R.id.tvCancel)
            if (cancel != null) idleUntil { !cancel.isShowing && shadowOf(app).peekNextStartedActivity() == null }
        }
        assertEquals(OrderDetailActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun orderDetailPaysAndSavesSnapshot() {
        login()
        // The order is created through the API for the user that login() signed in, then opened by
        // its number.
        val order = api.createOrder("1", "1", "父母", "配偶").blockingFirst().data!!.order_num
        val screen = launch<OrderDetailActivity>(Intent(app, OrderDetailActivity::class.java).putExtra(Constant.EXTRA_KEY, order))
        idleUntil { screen.tvOrderNum.text.endsWith(order!!) }
        screen.btnWxPay.performClick()
        screen.confirmPopup.click(R.id.tvConfirm)
        assertEquals(app.getString(R.string.install_wx), toastSoon())
        screen.btnAliPay.performClick()
        screen.confirmPopup.click(R.id.tvConfirm)
        // Alipay in the test run must not report pay_success; any other toast passes.
        assertNotEquals(app.getString(R.string.pay_success), toastSoon())
        // The WeChat results are fed straight into WXPayEntryActivity: errCode 0 must toast
        // pay_success and -2 must toast user_cancel.
        launch<WXPayEntryActivity>().onResp(PayResp().apply { errCode = 0; extData = "0" })
        assertEquals(app.getString(R.string.pay_success), toastSoon())
        launch<WXPayEntryActivity>().onResp(PayResp().apply { errCode = -2 })
        assertEquals(app.getString(R.string.user_cancel), toastSoon())
        screen.llOrder.performLongClick()
        assertTrue(toastSoon().endsWith(".jpg"))
    }

    @Test
    fun billsShowStatusesAndOverdueHistory() {
        login()
        launch<MainActivity>().tvBill.performClick()
        val bills = launch<MineBillActivity>(nextStarted())
        // Waits for at least six bills so every Status can appear; rows are keyed by their bill
        // number text.
        idleUntil { (bills.recyclerView.adapter as BillAdapter).data.size >= 6 }
        val rows = bills.recyclerView.rows().associateBy { it.text(R.id.tvBillNo) }
        val statuses = OrderListActivity.Status.values().map { app.getString(it.nameRes) }
        assertTrue(rows.values.map { it.text(R.id.tvBillStatus) }.containsAll(statuses))
        // Bill "O2", formatted with order_num_format, must show its status in RE1 and open a
        // history of two rows: paid, then overdue.
        val overdue = rows.getValue(app.getString(R.string.order_num_format, "O2"))
        assertEquals(app.getColor(R.color.RE1), overdue.findViewById<TextView>(R.id.tvBillStatus).currentTextColor)
        overdue.performClick()
        val history = launch<BillHistoryActivity>(nextStarted())
        idleUntil { history.recyclerView.adapter!!.itemCount == 2 }
        assertEquals(listOf(R.string.paid, R.string.order_status_overdue).map { app.getString(it) },
                history.recyclerView.rows().map { it.text(R.id.tvOverdueStatus) })
    }
}
