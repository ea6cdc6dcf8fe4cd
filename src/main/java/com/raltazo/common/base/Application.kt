/*
 * Stores the running Application in instance before it calls prepareOnAllThread and then
 * prepareOnMainThread, so both hooks and any later code can reach it. It also holds one shared
 * DecimalFormat, where #,##0.00 turns 1234.5 into 1,234.50.
 */
package com.raltazo.common.base

import java.text.DecimalFormat

/** Keeps the running instance for toasts and settings, then runs the start-up hooks. */
abstract class Application : android.app.Application() {

    companion object {
        lateinit var instance: Application

        /** The one money format that every list screen shares. */
        val format = DecimalFormat("#,##0.00")
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        prepareOnAllThread()
        prepareOnMainThread()
    }

    abstract fun prepareOnAllThread()

    abstract fun prepareOnMainThread()
}
