package com.torbedor.app.host.api

import com.torbedor.router.api.Router

/** What the host app tells its modules: the channel it ships in and its inner version. */
interface IHost {
    val channelId: String
    val innerVersion: Int
}

/** The host, handed out by the router under "/main/host/host/". */
fun host(): IHost = Router.getInstance().getProvider("/main/host/host/") as IHost
