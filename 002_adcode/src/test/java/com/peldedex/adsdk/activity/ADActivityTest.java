package com.peldedex.adsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.peldedex.adsdk.AdManagerProvider;
import com.peldedex.adsdk.proto.Loader;
import com.peldedex.adsdk.proto.Manager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The SDK's host screens hand their lifecycle to the delegate the plugin's Manager gives for the intent. */
@RunWith(RobolectricTestRunner.class)
public class ADActivityTest {
    private final List<String> calls = new ArrayList<>();
    private boolean handlesBack;

    private final AdDelegate delegate = new AdDelegate() {
        @Override public void setActivity(Activity activity) { calls.add("setActivity"); }
        @Override public void onBeforeCreate(Bundle state, Intent intent) { calls.add("beforeCreate"); }
        @Override public void onAfterCreate(Bundle state, Intent intent) { calls.add("afterCreate"); }
        @Override public void onRestart() { }
        @Override public void onStart() { calls.add("start"); }
        @Override public void onResume() { calls.add("resume"); }
        @Override public void onPause() { calls.add("pause"); }
        @Override public void onStop() { calls.add("stop"); }
        @Override public void onDestroy() { calls.add("destroy"); }
        @Override public void onSaveInstanceState(Bundle outState) { }
        @Override public void onRestoreInstanceState(Bundle state) { }
        @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { }
        @Override public void onConfigurationChanged(Configuration newConfig) { }
        @Override public boolean onBackPressed() { calls.add("back"); return handlesBack; }
    };

    private final Manager pluginManager = new Manager() {
        @Override
        public AdDelegate getAdDelegate(Intent intent) {
            return "reward".equals(intent.getStringExtra("kind")) ? delegate : null;
        }

        @Override
        public Loader createLoader(Context context) {
            return null;
        }
    };

    /** The started SDK's manager (other tests in this JVM load through it), put back after each test. */
    private com.peldedex.adsdk.starmsgapi.AdManager started;

    @Before
    public void noSdk() {
        started = AdManagerProvider.manager;
        AdManagerProvider.manager = null;
    }

    @After
    public void reset() {
        AdManagerProvider.manager = started;
    }

    @Test
    public void withoutAStartedSdkTheScreenCloses() {
        RewardVideoAdActivity activity = Robolectric.buildActivity(RewardVideoAdActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theDelegateRunsTheScreenAndMayKeepTheBackPress() {
        AdManagerProvider.manager = new AdManagerProvider.PluginAdManager(pluginManager);
        Intent intent = new Intent().putExtra("kind", "reward");
        ActivityController<RewardVideoAdActivity> controller =
                Robolectric.buildActivity(RewardVideoAdActivity.class, intent).setup();
        RewardVideoAdActivity activity = controller.get();
        assertFalse(activity.isFinishing());
        assertEquals(List.of("setActivity", "beforeCreate", "afterCreate", "start", "resume"), calls);

        handlesBack = true;
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        handlesBack = false;
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        calls.clear();
        controller.pause().stop().destroy();
        assertEquals(List.of("pause", "stop", "destroy"), calls);
    }

    @Test
    public void anIntentThePluginDoesNotKnowClosesTheScreen() {
        AdManagerProvider.manager = new AdManagerProvider.PluginAdManager(pluginManager);
        ADActivity activity = Robolectric.buildActivity(ADActivity.class, new Intent().putExtra("kind", "x")).setup().get();
        assertTrue(activity.isFinishing());
        assertTrue(calls.isEmpty());
    }
}
