package com.torbedor.app.did

import com.sun.net.httpserver.HttpServer
import com.torbedor.app.did.provider.DeviceIdProvider
import com.torbedor.iReader.app.URL
import deviceid.DeviceIdCache
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.net.InetSocketAddress

/**
 * The start-up (AccountInit, CoreInit) reports the device to the server URL's setting names and
 * keeps the id it answers. Its own sandbox, so the app starts afresh against this test's server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.torbedor.app.did"])
class DeviceIdReportTest {

    companion object {
        private lateinit var server: HttpServer
        private val requests = mutableListOf<String>()

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            server.createContext("/portrait/device/fingerprint/report") { ex ->
                synchronized(requests) { requests += ex.requestMethod + " " + ex.requestHeaders.getFirst("X-AppId") + " " +
                    ex.requestHeaders.getFirst("X-SIG-Alg") + " " + ex.requestBody.readBytes().toString(Charsets.UTF_8) }
                val body = """{"code":0,"msg":"","body":{"device_id":"did-from-server"}}""".toByteArray()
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
    fun startUpReportsTheDeviceAndKeepsTheServersId() {
        val id = runBlocking { DeviceIdProvider.fetchId(RuntimeEnvironment.getApplication()) }
        assertEquals("did-from-server", id)
        assertEquals("did-from-server", DeviceIdCache.getId())
        val request = synchronized(requests) { requests.single() }
        // HttpInit's header builder signs each request the app makes.
        val app = RuntimeEnvironment.getApplication()
        assertTrue(request, request.startsWith("POST ${app.packageName} RSA-SHA256 "))
        assertTrue(request, request.contains("install_id=") && request.contains("device_platform=android"))
    }
}
