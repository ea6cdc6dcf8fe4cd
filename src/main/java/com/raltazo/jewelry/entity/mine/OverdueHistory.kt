package com.raltazo.jewelry.entity.mine

data class OverdueHistory(val stage_num: String? = null, val order_num: String? = null, val unpaid_amount: String? = null,
                          val paid_amount: String? = null, val total_pay_amount: String? = null, val status: String? = null)
