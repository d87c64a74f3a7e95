package com.torbedor.router.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The router's fragment host: shows the fragment routed at its path, hands it the extras, closes on an unknown path. */
@RunWith(RobolectricTestRunner.class)
public class ActivityContainerTest {

    public static class PageFragment extends Fragment {
    }

    private static ActivityContainer open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityContainer.class);
        intent.putExtra("path", path);
        intent.putExtra("book_id", "42");
        return Robolectric.buildActivity(ActivityContainer.class, intent).setup().get();
    }

    @Test
    public void hostsTheRoutedFragmentOrCloses() {
        Router.getInstance().addFragment("/main/test/page?enableGesture=false", PageFragment.class);
        ActivityContainer container = open("/main/test/page?enableGesture=false");
        Fragment shown = container.getSupportFragmentManager().findFragmentById(R.id.content_view);
        assertTrue(shown instanceof PageFragment);
        Bundle args = shown.getArguments();
        assertTrue("42".equals(args.getString("book_id")));
        assertFalse(container.isFinishing());

        assertTrue(open("/main/test/none").isFinishing());
    }

    @Test
    public void closesWhenOpenedWithoutAPath() {
        assertTrue(open(null).isFinishing());
    }
}
