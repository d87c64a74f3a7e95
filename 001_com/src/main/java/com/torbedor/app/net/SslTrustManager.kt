package com.torbedor.app.net

import java.security.KeyStore
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/** The trust manager of the app's TLS sockets: the platform's, so a server must present a certificate it trusts. */
object SslTrustManager : X509TrustManager {
  private val platform: X509TrustManager by lazy {
    val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
    factory.init(null as KeyStore?)
    factory.trustManagers.filterIsInstance<X509TrustManager>().first()
  }

  override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) =
    platform.checkClientTrusted(chain, authType)

  override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) =
    platform.checkServerTrusted(chain, authType)

  override fun getAcceptedIssuers(): Array<X509Certificate> = platform.acceptedIssuers
}
