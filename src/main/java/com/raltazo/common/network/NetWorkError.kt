/*
 * Error that carries the backend's numeric code along with its message; result() raises it when a
 * response has no data.
 */
package com.raltazo.common.network

class NetWorkError(val code: Int, message: String?) : Throwable(message)
