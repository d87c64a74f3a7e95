package com.ap.android.trunk.sdk.debug;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.ap.android.trunk.sdk.debug.activity.APADDebugRunActivity;
import com.ap.android.trunk.sdk.APAdServerTestBase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/** A slot's test screen with an interstitial, presented in its dialog (splash, reward video and banner: their own tests). */
@RunWith(RobolectricTestRunner.class)
public class APADDebugRunScreenTest extends APAdServerTestBase {
    @BeforeClass
    public static void startServer() throws IOException {
        startServer("{\"slots\":{\"inter1\":{\"ad_type\":\"interstitial\",\"platforms\":[{\"platform\":\"appicplay\",\"placement_id\":\"p1\",\"weight\":1}]}}}",
                request -> "{\"code\":200,\"ad\":{\"image_url\":\"" + base + "/img.png\",\"title\":\"Ad\"}}", 64, 10);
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
}
