package com.ap.android.trunk.sdk.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ap.android.trunk.sdk.ad.activity.APADViewActivity;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.DataCallback;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.debug.activity.APADDebugActivity;
import com.ap.android.trunk.sdk.debug.activity.APADDebugRunActivity;
import com.ap.android.trunk.sdk.debug.activity.APCoreDebugActivity;
import com.ap.android.trunk.sdk.APAdServerTestBase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/**
 * The ad debug screens: the core debug screen's AD module lists the ad config's slots, and a
 * slot's test screen loads and shows its native ad (the SDK's own API ad), which takes a click.
 */
@RunWith(RobolectricTestRunner.class)
public class APADDebugScreensTest extends APAdServerTestBase {
    @BeforeClass
    public static void startServer() throws IOException {
        startServer("{\"ad_splash_switch\":0,\"slots\":{\"native1\":{\"ad_type\":\"native\",\"platforms\":"
                + "[{\"platform\":\"appicplay\",\"placement_id\":\"p1\",\"weight\":3}]}}}",
                request -> "{\"code\":200,\"ad\":{\"image_url\":\"" + base + "/img.png\","
                        + "\"landing_url\":\"" + base + "/lp\",\"title\":\"Native ad\",\"desc\":\"About it\"}}", 8, 4);
    }

    private static View byName(android.app.Activity activity, String name) {
        return activity.findViewById(IdentifierGetter.getIDIdentifier(activity, name));
    }

    @Test
    public void theAdModuleListsTheSlotsAndASlotsTestScreenLoadsShowsAndClicksItsNativeAd() throws Exception {
        idleUntil(() -> "tok".equals(APCore.getToken()));
        // The ad config is fetched as an ad's load fetches it.
        final boolean[] fetched = {false};
        CoreUtils.loadConfig(RuntimeEnvironment.getApplication(), "AdConfig", new DataCallback() {
            @Override
            public void onSuccess(String md5) {
                fetched[0] = true;
            }

            @Override
            public void onError(String errorMessage) {
            }

            @Override
            public void onCache() {
            }
        });
        idleUntil(() -> fetched[0]);

        APCoreDebugActivity core = Robolectric.buildActivity(APCoreDebugActivity.class).setup().get();
        GridView modules = (GridView) byName(core, "appicplay_sdk_debug_moduleGridView");
        assertEquals("AD", modules.getAdapter().getItem(0));
        modules.performItemClick(null, 0, 0);
        Intent adModule = shadowOf(core).getNextStartedActivity();
        assertEquals(APADDebugActivity.class.getName(), adModule.getComponent().getClassName());
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(adModule, 0)); // declared

        APADDebugActivity adScreen = Robolectric.buildActivity(APADDebugActivity.class, adModule).setup().get();
        assertEquals("关闭", ((TextView) byName(adScreen, "splashAdSwitchView")).getText().toString());
        assertEquals("Native slots: 1", ((TextView) byName(adScreen, "nativeTitleView")).getText().toString());
        ListView nativeList = (ListView) byName(adScreen, "nativeListView");
        View item = nativeList.getAdapter().getView(0, null, nativeList);
        assertEquals("native1", ((TextView) item.findViewById(IdentifierGetter.getIDIdentifier(adScreen, "slotIDView"))).getText().toString());
        item.findViewById(IdentifierGetter.getIDIdentifier(adScreen, "testBtn")).performClick();
        Intent run = shadowOf(adScreen).getNextStartedActivity();
        assertEquals(APADDebugRunActivity.class.getName(), run.getComponent().getClassName());
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(run, 0)); // declared

        APADDebugRunActivity runScreen = Robolectric.buildActivity(APADDebugRunActivity.class, run).setup().get();
        final TextView log = (TextView) byName(runScreen, "logView");
        byName(runScreen, "loadBtn").performClick();
        idleUntil(() -> log.getText().toString().contains("success: native1"));
        assertTrue(byName(runScreen, "showBtn").isEnabled());

        byName(runScreen, "showBtn").performClick();
        ViewGroup shown = (ViewGroup) byName(runScreen, "bannerContainerView");
        assertEquals(1, shown.getChildCount());
        assertTrue(log.getText().toString().contains("present : native1"));
        ViewGroup ad = (ViewGroup) ((ViewGroup) shown.getChildAt(0)).getChildAt(0);
        assertEquals("Native ad", ((TextView) ad.getChildAt(0)).getText().toString());

        ad.performClick();
        assertTrue(log.getText().toString().contains("click: native1"));
        Intent landing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(APADViewActivity.class.getName(), landing.getComponent().getClassName());
    }
}
