package com.raltazo.jewelry.entity.mine

/**
 * An agent choice on the order screen; its id goes to createOrder.
 */
data class MineAgent(val id: String?, val username: String?)
