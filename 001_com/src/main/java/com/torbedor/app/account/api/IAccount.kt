package com.torbedor.app.account.api

import com.torbedor.router.api.Router

/** The account module. */
interface IAccount {
    /** Loads the stored account. */
    fun init()
}

/** The account module, handed out by the router under "/main/account/account/". */
fun account(): IAccount = Router.getInstance().getProvider("/main/account/account/") as IAccount
