package com.torbedor.app.did

import android.content.Context
import android.provider.Settings
import com.sun.net.httpserver.HttpServer
import com.torbedor.app.did.provider.DeviceIdProvider
import com.torbedor.iReader.app.IreaderApplication
import com.torbedor.iReader.app.URL
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.net.InetSocketAddress

/**
 * A start after the user agreed to the privacy terms (kept from an earlier run): CoreInit registers the Android id,
 * which joins the device report. Its own sandbox (instrumentedPackages), so the device id is fetched afresh.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.torbedor.app.did.provider"], application = AndroidIdReportTest.AgreedApp::class)
class AndroidIdReportTest {

    /** The app as it starts when the privacy consent was stored before. */
    class AgreedApp : IreaderApplication() {
        override fun onCreate() {
            getSharedPreferences("iReader_settings", Context.MODE_PRIVATE).edit().putBoolean("privacy_agreed", true).commit()
            Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, "aid-0123")
            super.onCreate()
        }
    }

    /** The same start on a device that has no Android id. */
    class NoIdApp : IreaderApplication() {
        override fun onCreate() {
            getSharedPreferences("iReader_settings", Context.MODE_PRIVATE).edit().putBoolean("privacy_agreed", true).commit()
            Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, "")
            super.onCreate()
        }
    }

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
                val body = """{"code":0,"msg":"","body":{"device_id":"did-1"}}""".toByteArray()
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
    fun theAndroidIdJoinsTheDeviceReportOnceTheUserAgreed() {
        runBlocking { DeviceIdProvider.fetchId(RuntimeEnvironment.getApplication()) }
        val report = synchronized(reports) { reports.toList() }
        assertTrue(report.toString(), report.isNotEmpty() && report.all { it.contains("android_id=aid-0123") })
    }

    /** Its own sandbox too (one more instrumented class), so the providers start afresh. */
    @Test
    @Config(instrumentedPackages = ["deviceid.DeviceIdCache"], application = NoIdApp::class)
    fun withoutAnAndroidIdTheReportGoesAfterThreeReads() {
        val start = System.currentTimeMillis()
        runBlocking { DeviceIdProvider.fetchId(RuntimeEnvironment.getApplication()) }
        val took = System.currentTimeMillis() - start
        // The other case's report, when it ran first, names its id; this one's is taken out for it.
        val report = synchronized(reports) { reports.filter { !it.contains("android_id=aid-0123") }.also { reports.removeAll(it) } }
        assertTrue("$took ms", took < 15000)
        assertTrue(report.toString(), report.size == 1 && !report[0].contains("android_id="))
    }
}
