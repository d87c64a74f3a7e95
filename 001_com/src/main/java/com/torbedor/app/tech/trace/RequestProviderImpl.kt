package com.torbedor.app.tech.trace

import com.google.gson.reflect.TypeToken
import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.IHttp
import com.torbedor.app.net.api.http

/** The requests over the app's server (the eva host). */
internal class RequestProviderImpl : RequestProvider {
    private fun url(path: String) = http().getHostPath(IHttp.Host.EVA) + path

    override suspend fun requestBlackList(): Map<String, Int> {
        val json = http<String>(url("/tech/trace/blacklist"))
        return GenericResult<Map<String, Int>>(json, object : TypeToken<Map<String, Int>>() {}.type).getOrNull().orEmpty()
    }

    override suspend fun requestSlsConfig(): SlsConfig? {
        val json = http<String>(url("/tech/trace/sls/config"))
        return GenericResult<SlsConfig>(json, SlsConfig::class.java).getOrThrow()
    }
}
