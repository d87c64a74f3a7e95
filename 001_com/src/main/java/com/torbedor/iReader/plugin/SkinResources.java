/*
 * Resources that swaps a fixed set of resource ids for same-named resources from a skin package.
 * Calls for ids outside skinResourceIds go straight to the app's own resources. For listed ids it
 * lazily loads the skin file named in the reader config into a second Resources, maps the id to
 * the skin's id by resource name, and falls back to the app's resource on any exception. The skin
 * Resources is built once and then kept, so changing the configured skin later does not reload it.
 */
package com.torbedor.iReader.plugin;

import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.ITheme;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashSet;

public class SkinResources extends Resources {
    private String skinName = null;
    private Resources skinResources = null;
    /**
     * Only ids in this set are ever looked up in the skin; the repeated add is harmless in a set.
     */
    private static HashSet<Integer> skinResourceIds = new HashSet<Integer>();
    static {
        skinResourceIds.add(R.drawable.bookshelf__folder_item_view__background);
        skinResourceIds.add(R.drawable.bookshelf_header_shadow);
        skinResourceIds.add(R.drawable.bookshelf_menu_open);
        skinResourceIds.add(R.drawable.bookshelf_sidebar_icon);
        skinResourceIds.add(R.drawable.cover_default_new);
        skinResourceIds.add(R.drawable.cover_net);

        skinResourceIds.add(R.dimen.bookshelf_dock_yoffset);
        skinResourceIds.add(R.color.bookshelf__header_view__text_color_normal);
        skinResourceIds.add(R.drawable.bookshelf_search_icon);
        skinResourceIds.add(R.drawable.bksh_head_recommend_default);
        skinResourceIds.add(R.drawable.recommend_adv_default_background);
        skinResourceIds.add(R.color.book_shelf_head_loading_color);
        skinResourceIds.add(R.drawable.bookshelf_book_shop_arrow);
        skinResourceIds.add(R.drawable.bookshelf_book_shop_arrow);
        skinResourceIds.add(R.drawable.bookshelf_sort_icon);
        skinResourceIds.add(R.drawable.sign_readcake_unsign);
    }

    public SkinResources(AssetManager assets, DisplayMetrics metrics, Configuration config, String skinName) {
        super(assets, metrics, config);
        this.skinName = skinName;
    }

    /**
     * Maps an app id to the skin's id through its full name: <app package>:drawable/cover_net
     * becomes com.vellelor.iReaderFree:drawable/cover_net and is looked up in the skin. An id of
     * 0, or a name the skin lacks, throws, and callers turn that into the fallback.
     */
    private int getSkinResourceId(int id) throws NotFoundException {
        if (id == 0) {
            throw new NotFoundException("resource id is 0");
        }

        Resources res = IreaderApplication.getInstance().getApplicationContext().getResources();
        String name = res.getResourceName(id);

        try {
            // 将资源名中的包名替换为皮肤包使用的包名
            name = name.replace(APP.getAppContext().getPackageName(), "com.vellelor.iReaderFree");
        } catch (Exception e) {
        }

        int skinId = skinResources.getIdentifier(name, null, null);
        if (skinId == 0) {
            throw new NotFoundException("skin resource id is 0");
        }

        return skinId;
    }

    public String getSkinName() {
        return skinName;
    }

    public static String getSkinFilePath(String skinName) {
        return PATH.getSkinDir() + skinName + "/" + "zy.skin";
    }

    /**
     * Creates an AssetManager by reflection, adds the skin file through addAssetPath, and wraps it
     * with this object's metrics and configuration. If the configured skin's file is missing, the
     * config is switched to the default skin first, and that path is added without a further
     * check.
     */
    private void ensureSkinLoaded() throws Exception {
        if (skinResources == null) {
            AssetManager assetManager = AssetManager.class.newInstance();
            Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
            File fileSkin = new File(getSkinFilePath(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin));
            if (!fileSkin.exists()) {
                ConfigMgr.getInstance().getGeneralConfig().changeReaderSkinTo(ITheme.DEFAULT_SKIN_NAME);
            }
            addAssetPath.invoke(assetManager, getSkinFilePath(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin));
            skinResources = new Resources(assetManager, getDisplayMetrics(), getConfiguration());
        }
    }

    /**
     * Uses rid as a skin id directly, with no name mapping; returns null for 0 or on any failure.
     */
    public Drawable loadSkinDrawable(int rid) throws NotFoundException {
        if (rid == 0) {
            return null;
        }
        try {
            ensureSkinLoaded();
            return skinResources.getDrawable(rid);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns 0 when the skin cannot be loaded or has no match.
     */
    public int getSkinIdentifier(String name, String defType, String defPackage) {
        try {
            ensureSkinLoaded();
            return skinResources.getIdentifier(name, defType, defPackage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    @Override
    public int getColor(int id) throws NotFoundException {
        if (!skinResourceIds.contains(id))
            return super.getColor(id);

        int col;

        // Any exception, including a failed id mapping or a skin that cannot load, falls back to
        // the app's own color; the other overrides below follow the same pattern.
        try {
            ensureSkinLoaded();
            col = skinResources.getColor(getSkinResourceId(id));
        } catch (Exception e) {
            col = super.getColor(id);
        }

        return col;
    }

    @Override
    public ColorStateList getColorStateList(int id) throws NotFoundException {
        if (!skinResourceIds.contains(id))
            return super.getColorStateList(id);

        ColorStateList csl;

        try {
            ensureSkinLoaded();
            csl = skinResources.getColorStateList(getSkinResourceId(id));
        } catch (Exception e) {
            csl = super.getColorStateList(id);
        }

        return csl;
    }

    @Override
    public int getDimensionPixelOffset(int id) throws NotFoundException {
        if (!skinResourceIds.contains(id))
            return super.getDimensionPixelOffset(id);

        int dim;

        try {
            ensureSkinLoaded();
            dim = skinResources.getDimensionPixelOffset(getSkinResourceId(id));
        } catch (Exception e) {
            dim = super.getDimensionPixelOffset(id);
        }

        return dim;
    }

    @Override
    public Drawable getDrawable(int id) throws NotFoundException {
        if (!skinResourceIds.contains(id))
            return super.getDrawable(id);

        // This test is reached only for listed ids.
        if (id == 0) {
            return null;
        }

        Drawable d = null;

        try {
            ensureSkinLoaded();
            d = skinResources.getDrawable(getSkinResourceId(id));
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
            d = super.getDrawable(id);
        }

        return d;
    }

    @Override
    public InputStream openRawResource(int id, TypedValue value) throws NotFoundException {
        if (!skinResourceIds.contains(id))
            return super.openRawResource(id, value);

        InputStream inputStream;

        try {
            ensureSkinLoaded();
            inputStream = skinResources.openRawResource(getSkinResourceId(id), value);
        } catch (Exception e) {
            inputStream = super.openRawResource(id, value);
        }

        return inputStream;
    }

    @Override
    public void updateConfiguration(Configuration config, DisplayMetrics metrics) {
        // The null check also covers the call that the Resources constructor makes before the skin
        // field is set. Once loaded, the skin follows every later configuration change.
        super.updateConfiguration(config, metrics);

        if (skinResources != null) {
            skinResources.updateConfiguration(config, metrics);
        }
    }
}
