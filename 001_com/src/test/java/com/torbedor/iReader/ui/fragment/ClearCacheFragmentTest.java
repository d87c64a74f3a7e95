package com.torbedor.iReader.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.plugin.dync.PluginOpener;
import com.torbedor.router.stub.TorbedorRouterMapping_ui;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The clear cache page, opened by its route: "clear" empties the cache folders, "go clear" opens the storage settings. */
@RunWith(RobolectricTestRunner.class)
public class ClearCacheFragmentTest {

    @Test
    public void routeOpensThePageThatClearsTheCaches() throws Exception {
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PluginOpener.open(shelf, TorbedorRouterMapping_ui.PAGE_CLEAR_CACHE, null, -1, true));
        shadowOf(Looper.getMainLooper()).idle();
        ClearCacheFragment page = (ClearCacheFragment) shelf.getCoverFragmentManager().getTopFragment();

        File cacheDir = new File(PATH.getCacheDir());
        cacheDir.mkdirs();
        File cached = new File(cacheDir, "cover.jpg");
        assertTrue(cached.createNewFile());
        File folder = new File(cacheDir, "pages");
        assertTrue(new File(folder, "1.txt").getParentFile().mkdirs() && new File(folder, "1.txt").createNewFile());

        File appCached = new File(shelf.getCacheDir(), "app.bin");
        assertTrue(appCached.createNewFile());

        page.getView().findViewById(R.id.clear).performClick();
        assertFalse(cached.exists());
        assertFalse(appCached.exists());
        assertFalse(folder.exists());
        assertTrue(cacheDir.isDirectory());

        page.getView().findViewById(R.id.go_clear).performClick();
        assertEquals(Settings.ACTION_INTERNAL_STORAGE_SETTINGS, shadowOf(shelf).getNextStartedActivity().getAction());
    }
}
