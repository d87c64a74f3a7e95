package com.torbedor.app.provider

import com.torbedor.app.host.api.IHost
import com.torbedor.iReader.app.Device
import com.torbedor.router.api.IProvider
import com.torbedor.utils.ContextUtils

/** The reader app as host: its channel and its version code. */
class HostProvider : IProvider, IHost {
    override val channelId: String get() = Device.getChannelId()

    override val innerVersion: Int
        get() = ContextUtils.getContext().let { it.packageManager.getPackageInfo(it.packageName, 0).versionCode }
}
