package com.torbedor.app.vod.scene.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.torbedor.app.base.FragmentBase
import com.torbedor.app.vod.scene.ui.guanyue.ShortPlayActivity
import com.torbedor.iReader.bookshelf.coldread.ShortPlayManager
import com.torbedor.router.api.Router
import com.vellelor.iReaderFree.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The short-drama launcher: content tabs open in ContainerActivity, everything else in ShortPlayActivity,
 * which hosts a routed page and counts as a running short play while it is in front.
 */
@RunWith(RobolectricTestRunner::class)
class ShortDramaScreensTest {

    class SampleContentTabFragment : FragmentBase()

    class DetailPage : FragmentBase()

    private val app = RuntimeEnvironment.getApplication()

    /** The screen the launcher is called from. */
    private val caller = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun started(): Intent = shadowOf(caller).nextStartedActivity

    @Test
    fun contentTabIsHostedAndBackCloses() {
        ContainerActivity.FragmentLauncher.start(caller, SampleContentTabFragment::class.java, Bundle().apply { putString("TOP_TAB", "drama") })
        val intent = started()
        assertEquals(ContainerActivity::class.java.name, intent.component!!.className)

        val activity = Robolectric.buildActivity(ContainerActivity::class.java, intent).setup().get()
        val shown = activity.supportFragmentManager.findFragmentById(R.id.container)
        assertTrue(shown is SampleContentTabFragment)
        assertEquals("drama", shown!!.arguments!!.getString("TOP_TAB"))
        activity.onBackPressed()
        assertTrue(activity.isFinishing)

        // Neither a class nor a route: nothing to host, the screen closes.
        val empty = Intent(app, ContainerActivity::class.java)
        assertTrue(Robolectric.buildActivity(ContainerActivity::class.java, empty).setup().get().isFinishing)
    }

    @Test
    fun otherPagesOpenThePlayScreenWithTheDramaKeysOnly() {
        val args = Bundle().apply {
            putInt("short_play_id", 7)
            putString("from", "toufang")
            putString("short_play_data", "{}")
            putString("other", "dropped")
        }
        ContainerActivity.FragmentLauncher.start(caller, DetailPage::class.java, args)
        val intent = started()
        assertEquals(ShortPlayActivity::class.java.name, intent.component!!.className)
        assertEquals(7, intent.getIntExtra("short_play_id", 0))
        assertEquals("toufang", intent.getStringExtra("from"))
        assertEquals("{}", intent.getStringExtra("short_play_data"))
        assertFalse(intent.hasExtra("other"))
    }

    @Test
    fun routeIsHostedByThePlayScreenWhichCountsAsPlaying() {
        Router.getInstance().addFragment("/vod/test/detail", DetailPage::class.java)
        ContainerActivity.FragmentLauncher.start(caller, "/vod/test/detail", Bundle().apply { putInt("short_play_id", 9) })
        val controller = Robolectric.buildActivity(ShortPlayActivity::class.java, started()).setup()
        val shown = controller.get().supportFragmentManager.findFragmentById(R.id.container)
        assertTrue(shown is DetailPage)
        assertEquals(9, shown!!.arguments!!.getInt("short_play_id"))
        assertTrue(ShortPlayManager.instance.isShortPlayActive)

        controller.pause()
        assertFalse(ShortPlayManager.instance.isShortPlayActive)

        ContainerActivity.FragmentLauncher.start(caller, "/vod/test/none", null)
        assertTrue(Robolectric.buildActivity(ShortPlayActivity::class.java, started()).setup().get().isFinishing)
    }
}
