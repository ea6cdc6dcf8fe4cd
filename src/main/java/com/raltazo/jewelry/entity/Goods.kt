package com.raltazo.jewelry.entity

import java.io.Serializable

/**
 * Goods row from the backend; it is Serializable so OrderConfirmActivity can receive it as an
 * Intent extra.
 */
data class Goods(val id: String?, val name: String?, val price: String?, val amount_stage: String?, val total_stage: Int?, val image: String?) : Serializable
