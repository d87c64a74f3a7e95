/*
 * Makes sure core setup has run, then initializes the account service and HTTP. HTTP is skipped if
 * already initialized. initCoroutine then runs on an IO coroutine in GlobalScope, so initInner
 * returns without waiting for it.
 */
package com.torbedor.app.init.account

import android.app.Application
import com.torbedor.app.account.api.account
import com.torbedor.app.init.http.HttpInit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import initializer.AppInitializer
import core.CoreInit

/**
 * 账号模块初始化
 */
object AccountInit : AppInitializer() {

    override fun initInner(app: Application) {
        if(!CoreInit.isInitialized) CoreInit.initialize(app)
        account().init()
        if(!HttpInit.isInitialized) HttpInit.initialize(app)
        GlobalScope.launch(Dispatchers.IO) { initCoroutine() }
    }

}
