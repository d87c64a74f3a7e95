package com.vellelor.iReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.app.AppConstants;
import com.torbedor.iReader.app.ForegroundListener;
import com.torbedor.iReader.app.ForegroundMonitor;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.setting.ui.ActivitySettingProtectEyes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The hot-start splash: the app coming back to the foreground opens ShowAdActivity, which shows the ad plugin's view
 * (the tests' own view where it must be clickable or name the next screen, which the plugin's stand-in's is not).
 */
@RunWith(RobolectricTestRunner.class)
public class ShowAdActivityTest {

    /** The ad plugin's splash view, as the plugin would hand it. */
    static class SplashView extends View implements IAdView {
        final List<String> commands = new ArrayList<>();
        Bundle extras;
        boolean clickable;
        Intent next;

        SplashView(Context context) {
            super(context);
        }

        public void setExtras(Bundle extras) { this.extras = extras; }
        public boolean loadAd() { commands.add("load"); return true; }
        public Bundle transact(Bundle params, Callback callback) { commands.add(params.getString("transact_command")); return null; }
        public View getAdView(Bundle params) { return this; }
        public boolean isClickableAd() { return clickable; }
        public boolean isEnterAd() { return false; }
        public void cancelAdListener() { commands.add("cancel"); }
        public void onDestroy() { commands.add("destroy"); }
        public Intent getIntent() { return next; }
    }

    private SplashView splash;
    private final List<String> events = new ArrayList<>();
    private final ForegroundListener listener = new ForegroundListener() {
        public void onApplicationForground() { events.add("foreground"); }
        public void onApplicationBackgroud() { events.add("background"); }
    };

    private void registerAdPlugin() {
        ProxyFactory.register(AdProxy.class, new AdProxy() {
            @Override
            public IAdView getAdView(Activity activity, Handler handler, String position) {
                splash = new SplashView(activity);
                return splash;
            }

            @Override
            public Bundle transact(Bundle params, Callback callback) {
                return null;
            }
        });
    }

    @Before
    public void setUp() {
        // The statics outlive a test in this JVM: no global dialog on screen and no splash shown within the last minute.
        GlobalFieldRely.isShowingGlobalDialog = false;
        ShowAdActivity.lastCreateTime = 0;
    }

    @After
    public void tearDown() {
        ProxyFactory.register(AdProxy.class, null);
        GlobalFieldRely.isShowingGlobalDialog = false;
        ShowAdActivity.lastCreateTime = 0;
        ForegroundMonitor.getInstance().removeListener(listener);
    }

    private ActivityController<ActivitySettingProtectEyes> screen;

    private Intent comeBackFromBackground() {
        screen = Robolectric.buildActivity(ActivitySettingProtectEyes.class).setup();
        screen.pause().stop();
        screen.restart();
        return shadowOf(screen.get()).getNextStartedActivity();
    }

    @Test
    public void comingBackShowsTheSplashAdThenHandsOnToTheAdsScreen() {
        registerAdPlugin();
        AppConstants.getInstance().addForegroundListener(listener);
        Intent intent = comeBackFromBackground();
        // the screens that registered hear the app going and coming back (ForegroundMonitor)
        assertEquals("[foreground, background, foreground]", events.toString());
        // a screen over a started one tells nothing; a removed listener hears no more
        Robolectric.buildActivity(ActivitySettingProtectEyes.class).setup().pause().stop();
        ForegroundMonitor.getInstance().removeListener(listener);
        screen.stop();
        assertEquals(3, events.size());
        assertNotNull(intent);
        assertEquals(ShowAdActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<ShowAdActivity> controller = Robolectric.buildActivity(ShowAdActivity.class, intent).setup();
        ShowAdActivity activity = controller.get();
        assertTrue(splash.extras.getBoolean("is_hot_start"));
        assertEquals("[command_splash_start_type, load, command_report_expose_position, command_report_enable_splash, lifecycle]",
                splash.commands.toString());
        assertTrue(GlobalFieldRely.isShowingGlobalDialog);
        // the user cannot leave the splash with the back key
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());

        splash.next = new Intent(activity, ActivitySettingProtectEyes.class);
        activity.getHandler().sendEmptyMessage(15);
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(splash.commands.contains("cancel"));
        assertEquals(ActivitySettingProtectEyes.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
        assertFalse(GlobalFieldRely.isShowingGlobalDialog);
        // a second foreground within a minute opens no second splash
        ActivitySettingProtectEyes screen = Robolectric.buildActivity(ActivitySettingProtectEyes.class).setup().get();
        ShowAdActivity.onAppForeground(screen);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aClickableAdStays() {
        registerAdPlugin();
        ShowAdActivity activity = Robolectric.buildActivity(ShowAdActivity.class, comeBackFromBackground()).setup().get();
        splash.clickable = true;
        activity.getHandler().sendEmptyMessage(15);
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void overTheShelfTheAdPluginsSplashShowsThenHandsBack() {
        // The ad plugin the program installs at its start (no APK ships: its stand-in registered).
        ActivityController<ActivityBookShelf> shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup();
        shelf.pause().stop();
        shelf.restart();
        Intent intent = shadowOf(shelf.get()).getNextStartedActivity();
        while (intent != null && !ShowAdActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(shelf.get()).getNextStartedActivity();
        }
        assertNotNull(intent);

        ActivityController<ShowAdActivity> controller = Robolectric.buildActivity(ShowAdActivity.class, intent).setup();
        ShowAdActivity activity = controller.get();
        ViewGroup container = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(container.getChildAt(0) instanceof IAdView);
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(activity.isFinishing());
        // The splash's time over, the screen closes onto the shelf.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertFalse(GlobalFieldRely.isShowingGlobalDialog);
        shelf.pause().stop().destroy();
    }
}
