package com.raltazo.jewelry.entity.mine

/**
 * One order as the backend returns it; order_num is used to open its overdue history and its
 * detail.
 */
data class Orders(val order_num: String?, val goods_name: String?, val paid_stage: Int?,
                  val total_stage: Int?, val total_amount: String?, val status: String?)
