package com.raltazo.jewelry.entity

import java.io.Serializable

data class Goods(val id: String? = null, val name: String? = null, val price: String? = null,
                 val amount_stage: String? = null, val total_stage: Int? = null, val image: String? = null) : Serializable
