package com.torbedor.iReader.ui.fragment.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Cover fragments over the main screen: results handed down, back taking the top one away, the tabs staying. */
@RunWith(RobolectricTestRunner.class)
public class CoverFragmentManagerTest {

    public static class ResultFragment extends BaseFragment<Object> {
        int requestCode = -1;
        int resultCode;

        @Override
        protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
        }
    }

    @Test
    public void resultsAndBack() {
        ActivityBookShelf activity = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CoverFragmentManager covers = activity.getCoverFragmentManager();
        BaseFragment tabs = covers.getTopFragment();

        ResultFragment parent = new ResultFragment();
        covers.startFragment(parent);
        BaseFragment<Object> child = new BaseFragment<>();
        covers.startFragmentForResult(child, 7);
        shadowOf(Looper.getMainLooper()).idle();
        child.setResult(3);
        child.finish();
        assertEquals(7, parent.requestCode);
        assertEquals(3, parent.resultCode);
        assertSame(parent, covers.getTopFragment());

        activity.onBackPressed();
        assertSame(tabs, covers.getTopFragment());
        // Back on the tabs leaves the app to the background; the main screen stays.
        activity.onBackPressed();
        assertSame(tabs, covers.getTopFragment());
        assertFalse(activity.isFinishing());
    }
}
