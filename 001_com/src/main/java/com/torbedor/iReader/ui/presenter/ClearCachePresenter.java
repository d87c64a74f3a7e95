package com.torbedor.iReader.ui.presenter;

import android.content.Intent;
import android.provider.Settings;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.fragment.ClearCacheFragment;

import java.io.File;

/**
 * The clear cache page: "clear" deletes the app's caches (its cache folders and the web view's),
 * "go clear" opens the system's storage settings.
 */
public class ClearCachePresenter extends FragmentPresenter<ClearCacheFragment> {

    public ClearCachePresenter(ClearCacheFragment view) {
        super(view);
    }

    public void onClearClick() {
        clear(PATH.getCacheDir());
        clear(PATH.getWebViewCacheDir());
        if (isViewAttached()) {
            File cacheDir = getView().getActivity().getCacheDir();
            if (cacheDir != null) {
                clear(cacheDir.getAbsolutePath());
            }
        }
        APP.showToast(R.string.clear_cache_done);
    }

    /** Deletes what the folder holds, keeping the folder. */
    private static void clear(String dir) {
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                FILE.deleteDirectory(file);
            } else {
                FILE.deleteFileSafe(file);
            }
        }
    }

    public void onGoClearClick() {
        if (isViewAttached()) {
            getView().startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
        }
    }
}
