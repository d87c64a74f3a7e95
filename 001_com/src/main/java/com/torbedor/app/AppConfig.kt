package com.torbedor.app

import com.torbedor.utils.ContextUtils

/** The app as the eva server knows it. */
object AppConfig {
    /** The app id the server signs requests for: the application's package name. */
    @JvmStatic
    fun appId(): String = ContextUtils.getContext().packageName
}
