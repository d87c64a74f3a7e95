package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;

import com.peldedex.adsdk.activity.AdDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Where a click on an own ad goes (AdClickHandler2): an ad of type 1 without a deep link or mini program opens its
 * landing page in the SDK's detail screen; an ad of type 2 whose app is installed opens the app, the ad's exposure
 * callback hears it (no download dialog) and the app is remembered so its jump prompt is not shown again.
 */
@RunWith(RobolectricTestRunner.class)
public class AdClickHandlerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ClickResult> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        AdSdkState.appContext = app;
        AdUtils.detailActivityName = AdDetailActivity.class.getName();
    }

    private AdClickHandler2 handler(AdData2 ad) {
        ad.playConfig = AdSlotConfig.createDefault();
        AdInfo slot = new AdInfo();
        slot.title = "app-1";
        slot.codeId = "slot-1";
        AdClickHandler2 handler = new AdClickHandler2(ad, slot);
        handler.setTracker(new EventReporter(ad, new AdState()));
        handler.setClickListener(new AdClickHandler2.ClickListener() {
            @Override
            public void onClick(View view, ClickResult result) {
                clicks.add(result);
            }
        });
        return handler;
    }

    @Test
    public void aLinkAdWithoutDeepLinkOpensItsLandingPageInTheDetailScreen() {
        AdData2 ad = new AdData2();
        ad.width = 1;
        ad.landingPage = "https://example.test/landing";
        handler(ad).handleAdClick(new View(app), null);

        assertEquals(1, clicks.size());
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(AdDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.test/landing", page.getStringExtra("url"));
    }

    @Test
    public void anAppAdWhoseAppIsInstalledOpensTheApp() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.game";
        shadowOf(app.getPackageManager()).installPackage(installed);
        ComponentName main = new ComponentName("com.example.game", "com.example.game.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        AdData2 ad = new AdData2();
        ad.width = 2;
        ad.appName = "Game";
        ad.packageName = "com.example.game";
        AdClickHandler2 handler = handler(ad);
        // the download dialog is only for an app not installed
        ad.playConfig.popEnabled = 1;
        handler.exposureCallback = new AdClickHandler2.ExposureCallback() {
        };
        handler.handleAdClick(new View(app), null);

        Intent launch = shadowOf(app).getNextStartedActivity();
        assertNotNull(launch);
        assertEquals("com.example.game", launch.getComponent() != null ? launch.getComponent().getPackageName() : launch.getPackage());
        assertEquals(1, handler.exposureCallback.clickedFlag);
        assertTrue(SkipKeyStore.skipKeys.contains("com.example.game"));
    }
}
