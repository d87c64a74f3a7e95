package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.peldedex.adsdk.model.AdCode;
import com.peldedex.adsdk.starmsgapi.PeldedexFeed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Base64;

/**
 * An own app ad (type 2) with a deep link, whose play settings from the ad server set dpPopEnabled: a click asks in a
 * dialog first (AdClickHandler2 → DialogHelper → ViewHolderClickListener). Its cancel opens nothing; its confirm opens
 * the linked app.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnAdConfirmDialogTest extends PlanServerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AdSdkState.appContext = app;
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        ActivityTracker.init(app);
        ComponentName game = new ComponentName("com.example.game", "com.example.game.Open");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("game");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, links);
        plan = "{\"code\":0,\"groups\":[[{\"platform\":1,\"unitId\":\"own-1\",\"timeout\":5000}]]}";
        ownAds = AdCodeProto.AdCodeInfo.newBuilder()
                .setRawConfig(Base64.getEncoder().encodeToString("{\"dpPopEnabled\":1}".getBytes()))
                .addEntry(AdCodeProto.AdCodeInfo.AdCodeEntry.newBuilder().setTitle("ad-j").setAreaType(2)
                        .setCity("Game").setHeadline("game://open/1").setFooter(url("/page/ad-j")).build())
                .build().toByteArray();
    }

    /** Clicks the ad and hands back the dialog it brought up. */
    private static AlertDialog clickFor(PeldedexFeed ad) {
        bindAndClick(ad);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals("点击跳转\"Game\"了解更多", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void theDialogsCancelOpensNothingAndItsConfirmOpensTheLink() throws Exception {
        PeldedexFeed ad = loadFeed(app, new AdCode.Builder().setCodeId("feed-slot").setAdCount(1).build()).get(0);
        ad.setAdInteractionListener(recording(PeldedexFeed.AdInteractionListener.class));

        AlertDialog dialog = clickFor(ad);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());

        clickFor(ad).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("game://open/1", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
