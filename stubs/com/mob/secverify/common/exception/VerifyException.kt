// Stand-in for SecVerify's failure type (see com.mob.secverify.SecVerify).
package com.mob.secverify.common.exception

class VerifyException(val code: Int, message: String) : Exception(message)
