/*
 * Order screen for one Goods. It shows the name, price and a rounded image, and loads the agents
 * and relationship choices. Submit walks through the rules, real-name and credit popups.
 * createOrder then sends the goods, the selected agent and the two contacts, and opens the order
 * detail.
 */
package com.raltazo.jewelry.ui.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.raltazo.common.base.Application
import com.raltazo.common.config.Constant
import com.raltazo.common.extension.currency
import com.raltazo.common.extension.loadRoundImage
import com.raltazo.common.extension.toast
import com.raltazo.common.network.api
import com.raltazo.common.network.result
import com.raltazo.common.util.SavePictureSubscriber
import com.raltazo.jewelry.R
import com.raltazo.jewelry.entity.Goods
import com.raltazo.jewelry.entity.mine.RelationShip
import com.raltazo.jewelry.popup.RelationShipPopupWindow
import com.raltazo.jewelry.popup.RulePopupWindow
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_order_confirm.*

/** Submit leads through the rules, real-name and credit popups to the new order. */
class OrderConfirmActivity : FragmentActivity(R.layout.activity_order_confirm) {

    companion object {
        fun start(context: Context, goods: Goods) {
            context.startActivity(Intent(context, OrderConfirmActivity::class.java).putExtra(Constant.EXTRA_KEY, goods))
        }
    }

    // Read on first use; the cast fails if the activity was started without a Goods extra, so
    // start is the way in.
    private val goods by lazy { intent.getSerializableExtra(Constant.EXTRA_KEY) as Goods }

    private val agentAdapter = OrderConfirmItemAdapter(R.layout.item_agent)

    private var relationShips = emptyList<RelationShip>()

    // Two contact slots, index 0 and 1, filled by the relationship popup; an empty string stands
    // for a slot not yet picked.
    private val relations = arrayOf("", "")

    private val relationShipPopup by lazy {
        RelationShipPopupWindow(this) { index, relationShip ->
            relations[index] = relationShip
            (if (index == 0) tvRelation1 else tvRelation2).text = relationShip
        }
    }

    // Confirming the rules opens the real-name popup, the next step of the submit flow.
    private val rulePopup by lazy { RulePopupWindow(this) { realNamePopup.showPopupWindow() } }

    val realNamePopup by lazy(RealNamePopupWindowFactory(this))

    val creditPopup by lazy(CreditPopupWindowFactory(this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tvName.text = goods.name
        tvPrice.text = getString(R.string.price_format, goods.price?.currency(Application.format))
        // Rounds all corners by 10 px; with no image URL nothing is loaded.
        goods.image?.let { ivGood.loadRoundImage(it, 10) }
        ivGood.setOnLongClickListener {
            Observable.create(SavePictureSubscriber<Unit>(this, goods.image ?: ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ getString(R.string.save_success_format, it).toast() }, { it.message?.toast() })
            // Returning true consumes the long press, so no click follows it.
            true
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = agentAdapter
        // Selection only stores the position; createOrder reads it back.
        agentAdapter.setOnItemClickListener { _, _, position -> agentAdapter.selectedPosition = position }
        api.agents().result().subscribe({ agentAdapter.setList(it) }, { it.message?.toast() })
        // Until this answer arrives relationShips is empty, so a popup opened early shows no
        // choices.
        api.relationships().result().subscribe({ relationShips = it }, { it.message?.toast() })
        // setContactNo tells the shared popup which slot its callback fills.
        tvRelation1.setOnClickListener { relationShipPopup.setContactNo(0).setData(relationShips).showPopupWindow() }
        tvRelation2.setOnClickListener { relationShipPopup.setContactNo(1).setData(relationShips).showPopupWindow() }
        btnSubmit.setOnClickListener {
            rulePopup.showPopupWindow(true)
            // Section 3 of the same web page that WebViewActivity shows holds the rules.
            rulePopup.loadUrl("${Constant.webUrl}#3")
        }
    }

    fun createOrder() {
        // The credit popup is dismissed before the call, so it closes whether or not the order
        // succeeds.
        creditPopup.dismiss()
        // getOrNull turns a missing or out-of-range selection into an empty agent id instead of
        // throwing.
        val agent = agentAdapter.data.getOrNull(agentAdapter.selectedPosition)?.id ?: ""
        api.createOrder(goods.id ?: "", agent, relations[0], relations[1]).result().subscribe({
            // This screen finishes, so Back from the detail skips it.
            OrderDetailActivity.start(this, it.order_num ?: "")
            finish()
        }, { it.message?.toast() })
    }
}
