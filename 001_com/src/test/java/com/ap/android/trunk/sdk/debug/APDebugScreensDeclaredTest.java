package com.ap.android.trunk.sdk.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.ap.android.trunk.sdk.APAdServerTestBase;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.DataCallback;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.debug.activity.APADDebugActivity;
import com.ap.android.trunk.sdk.debug.activity.APADDebugRunActivity;
import com.ap.android.trunk.sdk.debug.activity.APCoreDebugActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/** The debug screens the core debug screen leads to are declared, so the system opens them: its AD module, a slot's test screen. */
@RunWith(RobolectricTestRunner.class)
public class APDebugScreensDeclaredTest extends APAdServerTestBase {
    @BeforeClass
    public static void startServer() throws IOException {
        startServer("{\"slots\":{\"native1\":{\"ad_type\":\"native\",\"platforms\":"
                + "[{\"platform\":\"appicplay\",\"placement_id\":\"p1\",\"weight\":3}]}}}", request -> "{}", 8, 4);
    }

    @Test
    public void theAdModuleAndASlotsTestScreenAreDeclared() throws Exception {
        idleUntil(() -> "tok".equals(APCore.getToken()));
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
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();

        APCoreDebugActivity core = Robolectric.buildActivity(APCoreDebugActivity.class).setup().get();
        ((GridView) core.findViewById(IdentifierGetter.getIDIdentifier(core, "appicplay_sdk_debug_moduleGridView"))).performItemClick(null, 0, 0);
        Intent adModule = shadowOf(core).getNextStartedActivity();
        assertEquals(APADDebugActivity.class.getName(), adModule.getComponent().getClassName());
        assertNotNull(pm.resolveActivity(adModule, 0));

        APADDebugActivity adScreen = Robolectric.buildActivity(APADDebugActivity.class, adModule).setup().get();
        ListView nativeList = (ListView) adScreen.findViewById(IdentifierGetter.getIDIdentifier(adScreen, "nativeListView"));
        View item = nativeList.getAdapter().getView(0, null, nativeList);
        item.findViewById(IdentifierGetter.getIDIdentifier(adScreen, "testBtn")).performClick();
        Intent run = shadowOf(adScreen).getNextStartedActivity();
        assertEquals(APADDebugRunActivity.class.getName(), run.getComponent().getClassName());
        assertNotNull(pm.resolveActivity(run, 0));
    }
}
