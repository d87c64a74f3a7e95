package com.torbedor.iReader.theme.loader;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.listener.ThemeListener;
import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;

/**
 * The app's theme: MODE_DEFAULT uses the app's own resources, MODE_SKIN those of a skin package (a file holding
 * resources under the same names), through ThemeResources. Views attached are told when it changes.
 */
public class ThemeManager {
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_SKIN = 4;

    private static ThemeManager sInstance;

    private final ThemeResources mResources = new ThemeResources(APP.getAppContext());
    private final ArrayList<OnThemeChangedListener> mListeners = new ArrayList<>();
    private int mMode = MODE_DEFAULT;

    public static synchronized ThemeManager getInstance() {
        if (sInstance == null) sInstance = new ThemeManager();
        return sInstance;
    }

    public int getColor(int resId) {
        return mResources.getThemeColor(resId);
    }

    public Drawable getDrawable(int resId) {
        return mResources.getThemeDrawable(resId, true);
    }

    public int getInteger(int resId) {
        return mResources.getThemeInteger(resId);
    }

    public int getThemeMode() {
        return mMode;
    }

    public boolean isDefaultTheme() {
        return mMode == MODE_DEFAULT;
    }

    public void attach(OnThemeChangedListener listener) {
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    public void detach(OnThemeChangedListener listener) {
        mListeners.remove(listener);
    }

    /** Switches to the default theme (MODE_DEFAULT) or to the skin at skinPath (MODE_SKIN). */
    public void setThemeMode(int mode, String skinPath, ThemeListener listener) {
        if (listener != null) listener.onStart();
        Resources skin = null;
        if (mode != MODE_DEFAULT) {
            skin = loadSkin(skinPath);
            if (skin == null) {
                if (listener != null) listener.onFailed();
                return;
            }
        }
        mResources.setThemeResources(skin);
        mMode = mode;
        for (OnThemeChangedListener l : new ArrayList<>(mListeners)) l.onThemeChanged(true);
        if (listener != null) listener.onSuccess();
    }

    private static Resources loadSkin(String path) {
        try {
            AssetManager assets = AssetManager.class.newInstance();
            int cookie = (Integer) AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, path);
            if (cookie == 0) return null;
            Resources app = APP.getResources();
            return new Resources(assets, app.getDisplayMetrics(), app.getConfiguration());
        } catch (Exception e) {
            LOG.e(e);
            return null;
        }
    }
}
