package com.raltazo.common.network

/** A failure with the backend's code and message. */
class NetWorkError(val code: Int, message: String?) : Throwable(message)
