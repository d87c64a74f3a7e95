package com.peldedex.adcode;

import android.app.Application;
import android.content.Context;

import com.peldedex.adsdk.ads.notice.PeldedexNotificationCompat;
import com.peldedex.adsdk.content.PeldedexFileProvider;
import com.peldedex.adsdk.model.PeldedexConfig;
import com.peldedex.adsdk.proto.Initializer;
import com.peldedex.adsdk.proto.Manager;
import com.peldedex.adsdk.proto.ValueSet;

/**
 * 广告 SDK 初始化器
 */
public class SdkInitializer implements Initializer {

    public boolean initialized = false;

    @Override
    public Manager getManager() {
        return new AdProtoManager();
    }

    @Override
    public void init(Context context, ValueSet args) {
        // The config is taken from slot 1 of args. Every getSettings call wraps that same config
        // object.
        try {
            final PeldedexConfig config = (PeldedexConfig) args.objectValue(1);

            ConfigSource.adManager = new SettingsProvider() {
                @Override
                public ConfigWrapper getSettings() {
                    return new ConfigWrapper(config);
                }
            };

            ConfigWrapper wrapper = ConfigSource.adManager.getSettings();
            AdSdkInitializer2.retryCount = wrapper.config.getSids();

            // Names are stored as strings. The authority is the app package plus
            // ".PeldedexFileProvider", e.g. "com.example.app.PeldedexFileProvider". Errors here are
            // ignored, so the rest of init still runs.
            try {
                AdUtils.detailActivityName = com.peldedex.adsdk.activity.AdDetailActivity.class.getName();
                AdUtils.detailActivityAlias = com.peldedex.adsdk.activity.AdDetailActivity.class.getName();
                AdUtils.activityClassName = com.peldedex.adsdk.activity.ADActivity.class.getName();
                AdUtils.rewardActivityClassName = com.peldedex.adsdk.activity.RewardVideoAdActivity.class.getName();
                String name = PeldedexFileProvider.class.getName();
                String authority = context.getPackageName() + ".PeldedexFileProvider";
                AdUtils.fileProviderClassName = name;
                AdUtils.fileProviderAuthority = authority;
                AdUtils.notificationBuilderName = PeldedexNotificationCompat.Builder.class.getName();
            } catch (Throwable ignored) {
            }

            // Starts the networks' plugins, then AdSdkInitializer2's setup.
            AdSdkInitializer.init(
                    (Application) context.getApplicationContext(),
                    wrapper.config.getAppId(),
                    wrapper.config.getUserId(),
                    null);

            if (!initialized) {
                CrashReporter2.init(context);
                // The value the plugins are handed (ConfigHolder) and the plugin list the SDK's logger calls into.
                ConfigHolder.configCache.initialize(context);
                PluginRegistry.loadList(context);
                // The ADX side: its config is fetched from the ad server and kept per ad key.
                AdProviders.get(wrapper.config.getAppId()).init(context, new InitCallback() {
                    @Override
                    public void onSuccess() {
                        android.util.Log.i(AdInitializer2.TAG, "adx init");
                    }

                    @Override
                    public void onError(int code, String message) {
                        android.util.Log.w(AdInitializer2.TAG, "adx init " + code + " " + message);
                    }
                });
                // Makes the frequency controller before the first ad.
                AdFrequencyController.SingletonHolder.INSTANCE.getClass();

                AdapterRegistry registry = AdapterRegistry.getInstance();
                AdInitializer2 initializer = new AdInitializer2();

                if (registry.adapters.get(1) == null) {
                    registry.adapters.put(1, initializer);
                    initializer.init(context);
                }
            }
            initialized = true;
        } catch (Throwable ignored) {
        }
        // Kept in its own try so the update check is scheduled even when setup above failed.
        try {
            UpdateChecker.scheduleCheck(context.getApplicationContext());
        } catch (Exception ignored) {
        }
    }


    @Override
    public boolean isInitSuccess() {
        return initialized;
    }
}
