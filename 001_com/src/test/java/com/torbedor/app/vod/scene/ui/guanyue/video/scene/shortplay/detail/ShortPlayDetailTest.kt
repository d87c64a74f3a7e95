package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.app.base.FragmentBase
import com.torbedor.app.vod.scene.ui.ContainerActivity
import com.torbedor.app.vod.scene.ui.guanyue.ShortPlayActivity
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.ShortVideoPageView
import com.vellelor.iReaderFree.R
import dramadata.VideoItems
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A drama clicked in the short-drama tab (opened as ContentEventBlock opens it) shows on the play
 * screen's detail page, one page for the drama; the back button of the page's top strip closes it.
 */
@RunWith(RobolectricTestRunner::class)
class ShortPlayDetailTest {

    @Test
    fun theClickedDramaShowsOnTheDetailPageWhoseBackButtonCloses() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        val args = Bundle().apply {
            putInt("short_play_id", 5)
            putString("from", "bookstore")
            putString("short_play_data", """{"id":5,"name":"Drama","cover":""}""")
        }
        ContainerActivity.FragmentLauncher.start(caller, FragmentBase::class.java, args)
        val activity = Robolectric.buildActivity(ShortPlayActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.container) as ShortPlayDetailFragment
        assertFalse(activity.isFinishing)

        val page = fragment.getVideoContainer() as ShortVideoPageView
        val drama = page.getPageAdapter().getItems().single() as VideoItems.CollectData
        assertEquals(5, drama.dramaId)
        page.measure(1080, 1920)
        page.layout(0, 0, 1080, 1920)
        shadowOf(Looper.getMainLooper()).idle()
        val pages = page.getViewPager().getChildAt(0) as RecyclerView
        assertEquals("Drama", (pages.findViewHolderForAdapterPosition(0)!!.itemView as TextView).text.toString())

        val strip = (fragment.view as ViewGroup).getChildAt(1) as ViewGroup
        val back = (strip.getChildAt(0) as ViewGroup).getChildAt(0)
        back.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun dramaDataThatIsNoJsonStillOpensThePageByTheDramaId() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ShortPlayActivity::class.java)
            .putExtra("short_play_id", 8).putExtra("short_play_data", "not json")
        val activity = Robolectric.buildActivity(ShortPlayActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.container) as ShortPlayDetailFragment
        val drama = (fragment.getVideoContainer() as ShortVideoPageView).getPageAdapter().getItems().single() as VideoItems.CollectData
        assertEquals(8, drama.dramaId)
        assertNull(drama.dramaName)
        assertFalse(activity.isFinishing)
    }
}
