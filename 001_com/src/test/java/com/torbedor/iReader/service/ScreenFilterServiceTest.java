package com.torbedor.iReader.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.torbedor.iReader.View.box.ProtectEyesView;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** The eye-protection overlay: the service lays the filter over the screen with the reader's colour and hides it in the background. */
@RunWith(RobolectricTestRunner.class)
public class ScreenFilterServiceTest {

    private List<View> overlays() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> filters = new ArrayList<>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof ProtectEyesView) filters.add(v);
        }
        return filters;
    }

    /** ConfigMgr keeps the preferences of the application it was made under: the next test starts with a new one. */
    @After
    public void dropConfig() throws Exception {
        APP.sIsFontground = false;
        java.lang.reflect.Field instance = ConfigMgr.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void overlayFollowsTheReaderSetting() {
        Context app = RuntimeEnvironment.getApplication();
        APP.setCurrActivity(Robolectric.buildActivity(Activity.class).setup().get());
        ConfigMgr.getInstance().getReadConfig().changeProtectEyes(true);

        ServiceController<ScreenFilterService> service = Robolectric.buildService(ScreenFilterService.class,
                new Intent(app, ScreenFilterService.class)).create().startCommand(0, 1);
        assertEquals(1, overlays().size());
        ProtectEyesView filter = (ProtectEyesView) overlays().get(0);
        assertTrue(filter.isShowing());

        // In the foreground an update without the filter leaves it up; in the background it hides it; coming back shows it again.
        APP.sIsFontground = true;
        service.withIntent(new Intent(app, ScreenFilterService.class).putExtra("update", false)).startCommand(0, 2);
        assertTrue(filter.isShowing());
        APP.sIsFontground = false;
        service.withIntent(new Intent(app, ScreenFilterService.class).putExtra("update", false)).startCommand(0, 2);
        assertFalse(filter.isShowing());
        service.withIntent(new Intent(app, ScreenFilterService.class).putExtra("update", true)).startCommand(0, 3);
        assertTrue(filter.isShowing());

        service.destroy();
        assertEquals(0, overlays().size());
    }
}
