package com.raltazo.jewelry.entity.mine

data class Orders(val order_num: String? = null, val goods_name: String? = null, val paid_stage: Int? = null,
                  val total_stage: Int? = null, val total_amount: String? = null, val status: String? = null)
