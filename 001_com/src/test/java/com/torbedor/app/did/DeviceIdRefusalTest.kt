package com.torbedor.app.did

import com.sun.net.httpserver.HttpServer
import com.torbedor.app.did.provider.DeviceIdProvider
import com.torbedor.iReader.app.URL
import deviceid.DeviceIdCache
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.net.InetSocketAddress

/**
 * The start-up's device report (CoreInit) that the server refuses: GenericResult takes the answer's
 * code, so an id in a refused answer is not kept, and the provider answers no id. Its own sandbox,
 * so the app starts afresh against this test's server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["deviceid"])
class DeviceIdRefusalTest {

    companion object {
        private lateinit var server: HttpServer
        private val reports = mutableListOf<String>()

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            server.createContext("/") { ex ->
                if (ex.requestURI.path == "/portrait/device/fingerprint/report") {
                    synchronized(reports) { reports += ex.requestBody.readBytes().toString(Charsets.UTF_8) }
                }
                val body = """{"code":500,"msg":"busy","body":{"device_id":"did-refused"}}""".toByteArray()
                ex.sendResponseHeaders(200, body.size.toLong())
                ex.responseBody.use { it.write(body) }
            }
            server.start()
            System.setProperty(URL.SERVER_SETTING, "http://127.0.0.1:" + server.address.port)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            System.clearProperty(URL.SERVER_SETTING)
            server.stop(0)
        }
    }

    @Test
    fun aRefusedReportKeepsNoDeviceId() {
        val id = runBlocking { DeviceIdProvider.fetchId(RuntimeEnvironment.getApplication()) }
        val sent = synchronized(reports) { reports.toList() }
        assertEquals(1, sent.size)
        assertTrue(sent[0], sent[0].contains("install_id="))
        assertNull(id)
        assertNull(DeviceIdCache.getId())
    }
}
