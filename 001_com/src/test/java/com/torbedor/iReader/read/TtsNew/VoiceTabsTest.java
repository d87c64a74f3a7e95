package com.torbedor.iReader.read.TtsNew;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.torbedor.iReader.read.TtsNew.bean.TabBean;
import com.torbedor.iReader.read.TtsNew.utils.TTSCanPlayListManager;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The tabs of the listening picker (TTSCanPlayListManager): one tab a page, a tapped tab shows its page. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTabsTest {

    @Test
    public void tappedTabShowsItsPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TTSCanPlayListManager manager = new TTSCanPlayListManager(activity);
        ArrayList<TabBean> tabs = new ArrayList<>();
        for (String title : new String[]{"local", "online"}) {
            TabBean tab = new TabBean();
            tab.setTitle(title);
            tab.setView(new View(activity));
            tabs.add(tab);
        }
        manager.setListData(tabs);
        View content = manager.getContnetView();
        activity.setContentView(content);

        ViewGroup strip = (ViewGroup) ((ViewGroup) content.findViewById(R.ResourceIds.sliding_tab)).getChildAt(0);
        ViewPager pager = content.findViewById(R.ResourceIds.view_pager);
        assertEquals(2, strip.getChildCount());
        assertEquals("online", ((TextView) ((ViewGroup) strip.getChildAt(1)).getChildAt(0)).getText().toString());
        assertEquals(0, pager.getCurrentItem());
        strip.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
    }
}
