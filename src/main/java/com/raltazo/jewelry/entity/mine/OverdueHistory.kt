package com.raltazo.jewelry.entity.mine

/**
 * One stage of an order's payment record, with its amounts kept as strings.
 */
data class OverdueHistory(val stage_num: String?, val order_num: String?, val unpaid_amount: String?,
                          val paid_amount: String?, val total_pay_amount: String?, val status: String?)
