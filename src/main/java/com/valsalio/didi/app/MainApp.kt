/*
 * Application subclass whose companion forwards static and property accessors to MainAppBase. Its
 * onCreate gets a Google Analytics instance, then calls saveUPID and initKochava in that order.
 */
package com.valsalio.didi.app

import android.content.Context

import com.google.android.gms.analytics.GoogleAnalytics

class MainApp : MainAppBase() {
    companion object {

        @JvmStatic
        fun getContext(): Context {
            return MainAppBase.getContext()
        }

        @JvmStatic
        fun getInstance(): MainAppBase {
            return MainAppBase.getInstance()
        }

        /** Property forms for Kotlin callers (MainApp.context / MainApp.instance). */
        val context: Context
            @JvmName("contextValue") get() = MainAppBase.context

        val instance: MainAppBase
            @JvmName("instanceValue") get() = MainAppBase.instance
    }

    private lateinit var sAnalytics: GoogleAnalytics

    private val AF_DEV_KEY = "YOUR_AF_DEV_KEY"

    override fun onCreate() {
        super.onCreate()

        sAnalytics = GoogleAnalytics.getInstance(this)

        saveUPID()

        initKochava()

    }

}
