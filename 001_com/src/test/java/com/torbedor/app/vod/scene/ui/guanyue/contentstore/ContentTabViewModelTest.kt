package com.torbedor.app.vod.scene.ui.guanyue.contentstore

import android.os.Looper
import androidx.lifecycle.LiveData
import com.sun.net.httpserver.HttpServer
import com.torbedor.iReader.app.URL
import model.ContentItem
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetSocketAddress

/**
 * The short-drama tab's loader against the app's server: channels from the nav, pages of a channel
 * that append with the server's cursor and stop once it says there is no more. Its own sandbox,
 * so the app's server URL is this test's.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["bean"])
class ContentTabViewModelTest {

    companion object {
        private lateinit var server: HttpServer
        private val requests = mutableListOf<String>()

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            server.createContext("/") { ex ->
                val query = ex.requestURI.query.orEmpty()
                synchronized(requests) { requests += ex.requestURI.path + "?" + query }
                val answer = when {
                    ex.requestURI.path.endsWith("/nav/v2") ->
                        """{"code":0,"body":{"list":[{"key":"hot","name":"热播"},{"name":"no key"}]}}"""
                    query.contains("page=1") ->
                        """{"code":0,"body":{"list":[{"id":1,"name":"A"}],"page_cursor":{"has_more":true,"start_cursor":10,"current_cursor":11}}}"""
                    else ->
                        """{"code":0,"body":{"list":[{"id":2,"name":"B"}],"page_cursor":{"has_more":false}}}"""
                }
                val body = answer.toByteArray()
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

    private fun <T> await(data: LiveData<T>, done: (T) -> Boolean): T {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            data.value?.takeIf(done)?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("no value: ${data.value}")
    }

    private fun count(part: String) = synchronized(requests) { requests.count { it.contains(part) } }

    @Test
    fun channelsAndPagesFollowTheServersCursor() {
        val viewModel = ContentTabViewModel().apply { from = "bookstore" }
        viewModel.loadTabData()
        val tabs = await(viewModel.getTabs()) { true }
        assertEquals(listOf("hot"), tabs.map { it.key })
        assertTrue(requests.toString(), count("from=bookstore") == 1)

        val first = viewModel.getFirstPageIndex()
        viewModel.loadPageData("hot", first)
        await(viewModel.getChannelData("hot")) { it.size == 1 }
        viewModel.loadPageData("hot", first + 1)
        val items: List<ContentItem> = await(viewModel.getChannelData("hot")) { it.size == 2 }
        assertEquals(listOf("A", "B"), items.map { it.name })
        assertTrue(requests.toString(), count("start_cursor=10") == 1 && count("current_cursor=11") == 1)

        // The last page said has_more false: a further page asks nothing and keeps the list.
        val asked = count("/channel/list/v2")
        var posts = 0
        viewModel.getChannelData("hot").observeForever { posts++ }
        viewModel.loadPageData("hot", first + 2)
        repeat(100) {
            if (posts < 2) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        assertEquals(2, posts)
        assertEquals(2, viewModel.getChannelData("hot").value!!.size)
        assertEquals(asked, count("/channel/list/v2"))
    }
}
