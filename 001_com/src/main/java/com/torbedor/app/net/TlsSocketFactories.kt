@file:JvmName("TlsSocketFactories")

package com.torbedor.app.net

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory

/**
 * Creates a TLS SSLSocketFactory using [SslTrustManager]; returns null if the setup fails.
 */
fun createTlsSocketFactory(): SSLSocketFactory? {
    // Any failure during setup, including an unsupported protocol or an init error, yields null
    // instead of propagating.
    return try {
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, arrayOf(SslTrustManager), java.security.SecureRandom())
        sslContext.socketFactory
    } catch (e: Throwable) {
        null
    }
}
