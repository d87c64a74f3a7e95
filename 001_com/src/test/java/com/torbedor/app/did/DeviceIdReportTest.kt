package com.torbedor.app.did

import com.sun.net.httpserver.HttpServer
import com.aliyun.sls.android.producer.LogProducerClient
import com.torbedor.app.did.provider.DeviceIdProvider
import com.torbedor.app.did.provider.DidInitTrace
import com.torbedor.app.tech.trace.AccessKeyStorage
import com.torbedor.app.tech.trace.AccessKeyFailureTrace
import com.torbedor.app.tech.trace.SlsTechTraceReporter
import com.torbedor.app.tech.trace.api.AbsTechTrace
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
 * keeps the id it answers; its traces reach the log service. Its own sandbox, so the app starts
 * afresh against this test's server.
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
            server.createContext("/") { ex ->
                val path = ex.requestURI.path
                synchronized(requests) {
                    requests += ex.requestMethod + " " + path + " " + ex.requestHeaders.getFirst("X-AppId") + " " +
                        ex.requestHeaders.getFirst("X-SIG-Alg") + " " + ex.requestBody.readBytes().toString(Charsets.UTF_8)
                }
                val answer = when (path) {
                    "/portrait/device/fingerprint/report" -> """{"device_id":"did-from-server"}"""
                    "/tech/trace/sls/config" -> """{"accessKeyId":"ak-1","accessKeySecret":"sk-1"}"""
                    else -> """{"did_init":1}"""
                }
                val body = """{"code":0,"msg":"","body":$answer}""".toByteArray()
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

    private fun waitFor(path: String): String {
        repeat(100) {
            synchronized(requests) { requests.firstOrNull { it.contains(" $path ") } }?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("no request to $path: $requests")
    }

    @Test
    fun startUpReportsTheDeviceAndKeepsTheServersId() {
        val app = RuntimeEnvironment.getApplication()
        val id = runBlocking { DeviceIdProvider.fetchId(app) }
        assertEquals("did-from-server", id)
        assertEquals("did-from-server", DeviceIdCache.getId())
        // HttpInit's header builder signs each request the app makes.
        val request = waitFor("/portrait/device/fingerprint/report")
        assertTrue(request, request.startsWith("POST /portrait/device/fingerprint/report ${app.packageName} RSA-SHA256 "))
        assertTrue(request, request.contains("install_id=") && request.contains("device_platform=android"))

        // The id source's timing trace goes to the log service, which has no key yet: the reporter
        // fetches the key from the server, keeps it and then fetches the traces' blacklist.
        waitFor("/tech/trace/sls/config")
        waitFor("/tech/trace/blacklist")
        assertEquals("ak-1", AccessKeyStorage.getInstance(app).loadAccessKey()?.accessKeyId)
        // The trace reported before there was a key is kept (the reporter's config drops no
        // unauthorized log) and sent with the key.
        val client = SlsTechTraceReporter::class.java.getDeclaredField("producerClient")
            .apply { isAccessible = true }.get(null) as LogProducerClient
        assertTrue(client.sent().any {
            it.content["public"]!!.contains("task_rd_did_init") && it.content["properties"]!!.contains("\"key\":\"device_id\"")
        })

        // The server's blacklist ({"did_init":1}) switches that trace off from then on; others still go.
        var tries = 0
        while (true) {
            val before = client.sent().size
            AbsTechTrace.report(DidInitTrace("android_id", 1))
            if (client.sent().size == before || ++tries == 100) break
            Thread.sleep(50)
        }
        val blocked = client.sent().size
        AbsTechTrace.report(DidInitTrace("android_id", 1))
        AbsTechTrace.report(AccessKeyFailureTrace(1, null))
        assertEquals(blocked + 1, client.sent().size)
        assertTrue(client.sent().last().content["public"]!!.contains("task_rd_sls_access_key_failure"))
    }
}
