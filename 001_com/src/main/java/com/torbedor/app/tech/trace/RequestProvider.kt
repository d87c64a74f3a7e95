/*
 * Sends two suspending remote requests through a global RequestProvider held in the companion. It
 * starts as RequestProviderImpl, and setProvider replaces it for all later calls. When the held
 * provider is null, callers get an empty map or a null config.
 */
package com.torbedor.app.tech.trace

import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.HttpParseException
import java.io.IOException

interface RequestProvider {
    companion object {
        private var provider: RequestProvider? = RequestProviderImpl()
        fun setProvider(provider: RequestProvider) {
            this.provider = provider
        }

        @Throws(HttpParseException::class)
        suspend fun requestBlackList(): Map<String, Int> = provider?.requestBlackList() ?: emptyMap()

        /**
         * Null means either no provider or no config from it; the provider's exceptions propagate
         * to the caller.
         */
        @Throws(HttpException::class, IOException::class)
        suspend fun requestSlsConfig(): SlsConfig? = provider?.requestSlsConfig()
    }


    @Throws(HttpParseException::class)
    suspend fun requestBlackList(): Map<String, Int>

    /**
     * 远程配置
     */
    @Throws(HttpException::class, IOException::class)
    suspend fun requestSlsConfig(): SlsConfig?
}
