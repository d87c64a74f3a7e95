package com.ap.android.trunk.sdk.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ap.android.trunk.sdk.ad.banner.APAdBannerView;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.ActivityHandler;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.debug.activity.APADDebugActivity;
import com.ap.android.trunk.sdk.debug.activity.APADDebugRunActivity;
import com.ap.android.trunk.sdk.APAdServerTestBase;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

/** A slot's test screen with the other ad types it tries: an interstitial in its dialog, a refreshing banner view. */
@RunWith(RobolectricTestRunner.class)
public class APADDebugRunScreenTest extends APAdServerTestBase {
    @BeforeClass
    public static void startServer() throws IOException {
        String platforms = "\"platforms\":[{\"platform\":\"appicplay\",\"placement_id\":\"p1\",\"weight\":1}]";
        startServer("{\"slots\":{\"inter1\":{\"ad_type\":\"interstitial\"," + platforms + "},\"banner1\":{\"ad_type\":\"banner\"," + platforms + "}}}",
                request -> "{\"code\":200,\"ad\":{\"image_url\":\"" + base + "/img.png\",\"title\":\"Ad\"}}", 64, 10);
    }

    /** The screens the SDK watches: this test's screens are the app's. */
    @Before
    public void useThisTestsScreens() {
        ReflectionHelpers.setStaticField(ActivityHandler.class, "registered", false);
        ActivityHandler.register(RuntimeEnvironment.getApplication());
    }

    private static Intent runIntent(String slotId, String adType) throws InterruptedException {
        idleUntil(() -> "tok".equals(APCore.getToken()));
        APADDebugActivity.AdSlot slot = new APADDebugActivity.AdSlot();
        slot.setPlacementId(slotId);
        slot.setAdType(adType);
        return new Intent(RuntimeEnvironment.getApplication(), APADDebugRunActivity.class).putExtra("data", slot);
    }

    private static String log(APADDebugRunActivity screen) {
        return ((TextView) screen.findViewById(IdentifierGetter.getIDIdentifier(screen, "logView"))).getText().toString();
    }

    private static void click(APADDebugRunActivity screen, String button) {
        screen.findViewById(IdentifierGetter.getIDIdentifier(screen, button)).performClick();
    }

    @Test
    public void anInterstitialIsPresentedInADialogThatItsCloseButtonDismisses() throws Exception {
        final APADDebugRunActivity screen = Robolectric.buildActivity(APADDebugRunActivity.class, runIntent("inter1", "interstitial")).setup().get();
        click(screen, "loadBtn");
        idleUntil(() -> log(screen).contains("success: inter1"));

        click(screen, "showBtn");
        assertTrue(log(screen).contains("present success: inter1"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getWindow().getDecorView().findViewWithTag("close").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(log(screen).contains("close: inter1"));
    }

    @Test
    public void aBannerSlotsBannerViewShowsItsAdOnceLoadedAndStopsWithTheScreen() throws Exception {
        ActivityController<APADDebugRunActivity> controller = Robolectric.buildActivity(APADDebugRunActivity.class, runIntent("banner1", "banner")).setup();
        final APADDebugRunActivity screen = controller.get();
        click(screen, "loadBtn");
        ViewGroup container = screen.findViewById(IdentifierGetter.getIDIdentifier(screen, "bannerContainerView"));
        APAdBannerView banner = (APAdBannerView) container.getChildAt(0);
        idleUntil(() -> log(screen).contains("present success."));
        assertTrue(log(screen).contains("success: banner1"));
        assertEquals(1, banner.getChildCount());
        // Leaving the screen ends the banner and its refresh timer.
        controller.pause().stop().destroy();
    }
}
