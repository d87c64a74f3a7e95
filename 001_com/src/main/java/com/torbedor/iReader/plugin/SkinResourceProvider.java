/*
 * Supplies the Resources for the reader skin. It returns the application's own resources when the
 * app is not initialised or the configured skin is empty or the default. Otherwise it returns a
 * cached SkinResources, rebuilt when the skin name changes and updated in place when the app
 * configuration differs.
 */
package com.torbedor.iReader.plugin;

import android.content.res.Resources;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.ITheme;

public class SkinResourceProvider {
    /**
     * Null whenever the default resources are in use. Otherwise it holds a SkinResources, which
     * the skin-name comparison casts to.
     */
    private Resources cachedResources;

    public Resources getResources() {
        if (!APP.isInited() || TextUtils.isEmpty(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin)
                || ConfigMgr.getInstance().getGeneralConfig().mReaderSkin.equals(ITheme.DEFAULT_SKIN_NAME)) {
            // Dropping the cache on the default skin means the next custom skin is built fresh.
            cachedResources = null;
            return IreaderApplication.getInstance().getResources();
        } else if (cachedResources == null) {
            try {
                cachedResources = new SkinResources(IreaderApplication.getInstance().getResources().getAssets(), IreaderApplication.getInstance().getResources().getDisplayMetrics(), IreaderApplication.getInstance().getResources().getConfiguration(), ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
            } catch (Exception e) {
                e.printStackTrace();
                // A creation failure leaves the cache null, so the next call tries again.
                return IreaderApplication.getInstance().getResources();
            }
        } else if (!ConfigMgr.getInstance().getGeneralConfig().mReaderSkin.equals(((SkinResources) cachedResources).getSkinName())) {
            cachedResources = new SkinResources(IreaderApplication.getInstance().getResources().getAssets(), IreaderApplication.getInstance().getResources().getDisplayMetrics(), IreaderApplication.getInstance().getResources().getConfiguration(), ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
        } else if (IreaderApplication.getInstance().getResources().getConfiguration() != null && !IreaderApplication.getInstance().getResources().getConfiguration().equals(cachedResources.getConfiguration())) {
            try {
                cachedResources.updateConfiguration(IreaderApplication.getInstance().getResources().getConfiguration(), IreaderApplication.getInstance().getResources().getDisplayMetrics());
            } catch (Exception e) {
                e.printStackTrace();
                return IreaderApplication.getInstance().getResources();
            }

        }
        return cachedResources;
    }
}
