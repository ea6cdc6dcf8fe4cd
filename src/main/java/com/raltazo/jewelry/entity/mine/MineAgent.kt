package com.raltazo.jewelry.entity.mine

data class MineAgent(val id: String? = null, val username: String? = null)
