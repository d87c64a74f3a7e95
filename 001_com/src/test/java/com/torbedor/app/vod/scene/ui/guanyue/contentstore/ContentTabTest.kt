package com.torbedor.app.vod.scene.ui.guanyue.contentstore

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.app.contentstore.view.contentview.ContentStoreTabView
import com.torbedor.app.vod.scene.ui.ContainerActivity
import com.torbedor.app.vod.scene.ui.guanyue.ShortPlayActivity
import com.vellelor.iReaderFree.R
import org.robolectric.Robolectric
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
 * The short-drama tab (ContentTabFragment in ContainerActivity) and its loader against the app's server: channels from the nav, pages of a channel
 * that append with the server's cursor and stop once it says there is no more. Its own sandbox,
 * so the app's server URL is this test's.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["bean"])
class ContentTabTest {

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
        synchronized(requests) { requests.clear() }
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

    @Test
    fun theTabShowsTheChannelsDramasAndOpensTheOneClicked() {
        synchronized(requests) { requests.clear() }
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        val tab = ContentTabFragment.create("bookstore", "短剧", "7", "书城")
        ContainerActivity.FragmentLauncher.start(caller, ContentTabFragment::class.java, tab.arguments)
        val activity = Robolectric.buildActivity(ContainerActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.container) as ContentTabFragment
        val tabView = fragment.view as ContentStoreTabView

        var list: RecyclerView? = null
        repeat(100) {
            if (list?.adapter?.itemCount != 1) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idle()
                list = activity.supportFragmentManager.findFragmentByTag("f0")?.view as? RecyclerView
                list?.measure(1080, 1920)
                list?.layout(0, 0, 1080, 1920)
            }
        }
        assertEquals(1, tabView.getViewPager().adapter!!.itemCount)
        assertEquals(1, list!!.adapter!!.itemCount)
        assertTrue(requests.toString(), count("key=hot") == 1)

        val item = list!!.findViewHolderForAdapterPosition(0)!!.itemView as TextView
        assertEquals("A", item.text.toString())
        item.performClick()
        val play = shadowOf(activity).nextStartedActivity
        assertEquals(ShortPlayActivity::class.java.name, play.component!!.className)
        assertEquals(1, play.getIntExtra("short_play_id", 0))
        assertEquals("bookstore", play.getStringExtra("from"))
    }
}
