/*
 * Static entry points take calls from the host app, often as untyped Object arrays, and hand them
 * to internal SDK classes. The array form of init unpacks its arguments and records the app id in
 * AdSdkState. It then fills AdUtils static fields with activity, file-provider and
 * notification-builder names before calling AdSdkInitializer.init, and it swallows every failure.
 * getAd sets up ViewUtils once, guarded by a shared atomic flag, before passing its array to
 * AdFlags.handleAd. The delegate getters read a factory from the AdFactoryRegistry singleton and
 * wrap what it returns.
 */
package com.peldedex.adcode;

import android.app.Application;
import android.content.Context;
import androidx.annotation.Keep;
import android.text.TextUtils;

import com.peldedex.adsdk.IPeldedexSDKListener;
import com.peldedex.adsdk.activity.ADActivity;
import com.peldedex.adsdk.activity.AdDelegate;
import com.peldedex.adsdk.activity.RewardVideoAdActivity;
import com.peldedex.adsdk.ads.notice.PeldedexNotificationCompat;
import com.peldedex.adsdk.content.PeldedexFileProvider;
import com.peldedex.adsdk.model.PeldedexConfig;

import java.util.concurrent.atomic.AtomicBoolean;

public class Starmsgadfy {
    private static final String TAG = "Starmsgadfy";

    // objects: application, then either (appId, userId, listener, sids) or (config, listener)
    @Keep
    public static void init(Object[] objects) {
        try {
            // This returns at once if AdSdkInitializer2.initialized is already set; this method
            // never sets that flag itself.
            if (AdSdkInitializer2.initialized.get()) return;
            Application application = (Application)objects[0];

            String appId;
            String userId;
            InitParams params;
            int retryCount;

            // A String in slot 1 selects the positional form: appId, userId, listener, retry count
            // at indexes 1 to 4; otherwise slot 1 must be a PeldedexConfig and slot 2 the listener.
            // A wrong type or short array throws and is swallowed by the outer catch.
            if (objects[1] instanceof String) {
                appId = (String)objects[1];
                userId = (String)objects[2];
                params = AdUtils.toInitParams(objects[3]);
                // This is an unboxing cast, so a null or non-Integer in slot 4 throws and the
                // outer catch skips the rest of init.
                retryCount = (Integer)objects[4];
                AdSdkState.setAppId(appId);
            } else {
                PeldedexConfig config = (PeldedexConfig)objects[1];
                params = AdUtils.toInitParams(objects[2]);
                appId = config.getAppId();
                AdSdkState.setAppId(appId);
                userId = config.getUserId();
                retryCount = config.getSids();

                // Building the SdkSession is best effort: on failure ConfigSource.adManager keeps
                // its previous value and init goes on.
                try {
                    ConfigSource.adManager = new SdkSession(config);
                } catch (Throwable ex) {}
            }

            try {
                // These static fields are filled before AdSdkInitializer.init runs, so it can read
                // them; if this block throws, init still proceeds.
                AdSdkInitializer2.retryCount = retryCount;

                AdUtils.activityClassName = ADActivity.class.getName();
                AdUtils.rewardActivityClassName = RewardVideoAdActivity.class.getName();
                String fileProviderClass = PeldedexFileProvider.class.getName();
                // Authority is the host package name plus ".PeldedexFileProvider", e.g.
                // "com.example.app.PeldedexFileProvider".
                String fileProviderAuthority = application.getPackageName() + ".PeldedexFileProvider";
                AdUtils.fileProviderClassName = fileProviderClass;
                AdUtils.fileProviderAuthority = fileProviderAuthority;

                AdUtils.notificationBuilderName = PeldedexNotificationCompat.Builder.class.getName();
            } catch (Throwable ex) {}

            AdSdkInitializer.init(application, appId, userId, params);
        } catch (Throwable e) {}
    }

    @Keep
    public static void setUserId(String userId) {
        // This is a plain static assignment, and null is accepted.
        AdSdkState.userId = userId;
    }

    @Keep
    public static void setUniqueCode(String value) {
        // Only the first non-empty value is kept: once legacyValue is set, later calls change
        // nothing, and null or "" never sets it.
        if (!TextUtils.isEmpty(value)) {
            if (AdSdkUtils.legacyValue == null) AdSdkUtils.legacyValue = value;
        }
    }
    @Keep
    public static void getAd(Object[] objects) {
        AtomicBoolean flag = AdSdkInitializer.initialized;
        // This cast is outside the try, so a non-Context in slot 0 throws to the caller before
        // handleAd runs.
        Context context = (Context)objects[0];
        try {
            flag = AdSdkInitializer.initialized;
            // After a successful initialize the flag stays true and later calls skip this step. If
            // initialize throws an Exception, the flag stays false and the next call tries again.
            if (!flag.get()) {
                ViewUtils.initialize(context.getApplicationContext());
                flag.set(true);
            }
        } catch (Exception e) {}
        AdFlags.handleAd(objects);
    }
    @Keep
    public static void checkUpdate(Context context) {
        try {
            // Exceptions from the check are discarded, but Errors still reach the caller.
            UpdateChecker.check(context.getApplicationContext());
        } catch (Exception e) {}
    }
    @Keep
    public static void init(Application application, String appId, String userId, IPeldedexSDKListener listener) {
        // Unlike the array form, this overload has no catch and does not check
        // AdSdkInitializer2.initialized.
        AdSdkInitializer.init(application, appId, userId, AdUtils.toInitParams(listener));
    }
    @Keep
    public static void init(Application application, String appId, IPeldedexSDKListener listener) {
        // This behaves like the overload above but passes a null userId.
        AdSdkInitializer.init(application, appId, null, AdUtils.toInitParams(listener));
    }
    @Keep
    public static void doExtra(Object[] objects) {
    }
    @Keep
    public static AdDelegate getAdDelegate() {
        // This returns null when no factory is registered or the factory yields no delegate;
        // otherwise each call wraps the result in a new AdDelegateWrapper.
        AdFactory2 factory2 = AdFactoryRegistry.AdManagerBuilder.instance.config;

        AdDelegate2 delegate2 = null;

        if (factory2 != null)
            delegate2 = factory2.getAdDelegate();
        return delegate2 != null? new AdDelegateWrapper(delegate2): null;
    }
    @Keep
    public static AdDelegate getAdDelegate(int type) {
        AdFactory2 factory2 = AdFactoryRegistry.AdManagerBuilder.instance.config;
        AdDelegate2 delegate2 = null;
        if (factory2 != null)
            delegate2 = factory2.getAdDelegate(type);

        return delegate2 != null? new AdDelegateWrapper(delegate2): null;
    }

    public static int getPluginVer() {
        return 20121;
    }
}
