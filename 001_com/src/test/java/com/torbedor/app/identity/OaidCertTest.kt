package com.torbedor.app.identity

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import com.torbedor.app.identity.oaid.OAIDHelper
import com.torbedor.app.identity.oaid.OaidCertManager
import com.torbedor.iReader.app.URL
import com.torbedor.iReader.plugin.PluginRely
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import util.OaidReader
import util.SpUtils
import java.net.InetSocketAddress

/**
 * The start-up (CoreInit) gives the identity module the app's signing and parameters and checks the
 * OAID certificate: without the user's consent it goes online for nothing and reads the OAID on the
 * device; with it, it asks the server where the certificate is, downloads it once a day, and does
 * not download an address it already has. Its own sandbox (the package named is one whose time
 * the sandbox need not fake), so the app starts afresh.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["http"])
class OaidCertTest {

    companion object {
        private const val PEM = "-----BEGIN CERTIFICATE-----\nMIIB\n-----END CERTIFICATE-----\n"
        private lateinit var server: HttpServer
        private val requests = mutableListOf<String>()

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            server.createContext("/") { ex ->
                val path = ex.requestURI.path
                synchronized(requests) {
                    requests += path + " " + ex.requestHeaders.getFirst("X-SIG-Alg") + " " +
                        ex.requestBody.readBytes().toString(Charsets.UTF_8)
                }
                val body = when (path) {
                    "/cert/app.pem" -> PEM
                    "/usercenter/pem_url/get" ->
                        """{"code":0,"body":{"pem_url":"http://127.0.0.1:${server.address.port}/cert/app.pem"}}"""
                    else -> """{"code":0,"msg":"","body":{"device_id":"did-1"}}"""
                }.toByteArray()
                ex.sendResponseHeaders(200, body.size.toLong())
                ex.responseBody.use { it.write(body) }
            }
            server.start()
            System.setProperty(URL.SERVER_SETTING, "http://127.0.0.1:" + server.address.port)
            System.setProperty(OaidReader.SETTING, "A1B2-oaid")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            System.clearProperty(URL.SERVER_SETTING)
            System.clearProperty(OaidReader.SETTING)
            server.stop(0)
        }
    }

    private fun count(path: String) = synchronized(requests) { requests.count { it.startsWith("$path ") } }

    private fun waitUntil(what: String, condition: () -> Boolean) {
        repeat(200) {
            if (condition()) return
            // The start-up's work hands results to the main thread, which is this one.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        throw AssertionError("$what: $requests")
    }

    private fun checkedToday() = SpUtils.getLong("cert_request_time", 0L) != 0L

    @Test
    fun startUpReadsTheOaidWithoutConsentAndFetchesTheCertificateOnceADayWithIt() {
        waitUntil("OAID read on the device") { OAIDHelper.getOaid() == "A1B2-oaid" }
        assertEquals(0, count("/usercenter/pem_url/get"))

        PluginRely.setAllowPrivacyAndAgreement(true)
        val manager = OaidCertManager.getInstance()
        manager.checkAndRequestCert()
        waitUntil("certificate downloaded") { checkedToday() }
        val ask = synchronized(requests) { requests.first { it.startsWith("/usercenter/pem_url/get ") } }
        // Signed as the app's requests are, with the device's parameters in the form.
        assertTrue(ask, ask.contains(" RSA-SHA256 ") && ask.contains("p5=16"))
        assertEquals(PEM, manager.parseCert(manager.getCertFilePath()))

        // Checked today: nothing is asked again.
        manager.checkAndRequestCert()
        Thread.sleep(300)
        assertEquals(1, count("/usercenter/pem_url/get"))

        // A new day with the same address: only the time is kept, the file is not fetched again.
        manager.clearRequestTime()
        manager.checkAndRequestCert()
        waitUntil("address asked again") { count("/usercenter/pem_url/get") == 2 && checkedToday() }
        Thread.sleep(300)
        assertEquals(1, count("/cert/app.pem"))
    }
}
