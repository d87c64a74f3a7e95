package com.torbedor.iReader.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadInfor;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.plugin.dync.PluginOpener;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.ITheme;
import com.torbedor.router.stub.TorbedorRouterMapping_ui;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The skin detail page, opened by its route: its button downloads, goes on with or applies the skin by its state. */
@RunWith(RobolectricTestRunner.class)
public class ThemeDetailFragmentTest {

    @After
    public void defaultSkinAgain() {
        ConfigMgr.getInstance().getGeneralConfig().changeReaderSkinTo(ITheme.DEFAULT_SKIN_NAME);
    }

    private static ThemeDetailFragment open(String title, String filePath) {
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        idle();
        Bundle args = new Bundle();
        args.putString(ThemeDetailFragment.TITLE_KEY, title);
        args.putString(ThemeDetailFragment.FILE_PATH_KEY, filePath);
        assertTrue(PluginOpener.open(shelf, TorbedorRouterMapping_ui.PAGE_THEME_DETAIL, args, -1, true));
        idle();
        return (ThemeDetailFragment) shelf.getCoverFragmentManager().getTopFragment();
    }

    private static TextView button(ThemeDetailFragment page) {
        return (TextView) page.findViewById(R.id.tv_download_item_Status);
    }

    private static FileDownloadInfor keepSkin(String name, int status) {
        FileDownloadInfor skin = new FileDownloadInfor(FileDownloadInfor.PROPERTY_TYPE_SKIN, null, 100, "http://127.0.0.1/" + name,
                null, name, "", "1.0", null, null, 1, name, false, null, "", null);
        FileDownloadManager.getInstance().add(skin, status);
        return skin;
    }

    @Test
    public void theBuiltInSkinIsAppliedByItsButton() {
        // A downloaded skin is in use; the page without a download record is the built-in skin's.
        ConfigMgr.getInstance().getGeneralConfig().changeReaderSkinTo("green");
        ThemeDetailFragment page = open("默认皮肤", null);
        // No preview addresses: three placeholders fill the gallery.
        assertEquals(3, ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("使用", button(page).getText().toString());

        button(page).performClick();
        idle();
        assertEquals(ITheme.DEFAULT_SKIN_NAME, ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
        assertEquals("使用中", button(page).getText().toString());
    }

    @Test
    public void aSkinThatDoesNotLoadIsDeletedAndOfferedForDownloadAgain() throws Exception {
        FileDownloadInfor skin = keepSkin("broken", 4);
        File skinFile = new File(FileDownloadConfig.getSkinUnzipDstPath("broken") + File.separator + "zy.skin");
        skinFile.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(skinFile)) {
            out.write("not a skin".getBytes("UTF-8"));
        }
        ThemeDetailFragment page = open("broken", skin.mDownload_INFO.filePathName);
        assertEquals("使用", button(page).getText().toString());

        button(page).performClick();
        idle();
        assertFalse(skinFile.exists());
        assertEquals(0, skin.mDownload_INFO.downloadStatus);
        assertEquals("下载", button(page).getText().toString());
        assertEquals("皮肤应用失败", ShadowToast.getTextOfLatestToast());
        assertEquals(ITheme.DEFAULT_SKIN_NAME, ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
    }

    @Test
    public void theButtonFollowsTheDownload() {
        FileDownloadInfor skin = keepSkin("green", 1);
        skin.mDownload_INFO.fileCurrSize = 50;
        ThemeDetailFragment page = open("green", skin.mDownload_INFO.filePathName);
        assertEquals("50%", button(page).getText().toString());

        // A tap pauses the download: the manager tells its listeners, the page's presenter among them.
        button(page).performClick();
        idle();
        assertEquals(2, skin.mDownload_INFO.downloadStatus);
        assertEquals("继续下载", button(page).getText().toString());
        FileDownloadManager.getInstance().cancel(skin.mDownload_INFO.filePathName, false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
