package com.torbedor.iReader.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.torbedor.iReader.theme.entity.AttrFactory;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.theme.loader.ThemeViewFactory;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The theme view factory: attributes take their theme values, listeners hear of theme changes. */
@RunWith(RobolectricTestRunner.class)
public class ThemeViewFactoryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void themedAttributeTakesTheThemeValueAndListenersHearChangesUntilReleased() {
        ThemeViewFactory factory = new ThemeViewFactory(LayoutInflater.from(context), null);
        TextView title = new TextView(context);
        factory.applyThemeAttr(context, title, "textColor", R.color.color_222222);
        assertEquals(ThemeManager.getInstance().getColor(R.color.color_222222), title.getCurrentTextColor());
        assertEquals(0xFF222222, title.getCurrentTextColor());

        // An attribute the theme does not handle leaves the view as it is.
        factory.applyThemeAttr(context, title, "alpha", R.color.color_FFE8554D);
        assertEquals(0xFF222222, title.getCurrentTextColor());

        final int[] told = new int[1];
        factory.addThemeListener(new OnThemeChangedListener() {
            @Override
            public void onThemeChanged(boolean changed) {
                told[0]++;
            }
        });
        assertEquals(1, told[0]);
        factory.notifyThemeChanged(false);
        assertEquals(2, told[0]);
        factory.release();
        factory.notifyThemeChanged(false);
        assertEquals(2, told[0]);
    }

    @Test
    public void dimensionsAreThemedOnlyWhereAViewTurnsThemOn() {
        assertTrue(AttrFactory.isSupportedAttr("background", false));
        assertFalse(AttrFactory.isSupportedAttr("layout_width", false));
        assertTrue(AttrFactory.isSupportedAttr("layout_width", true));
        assertFalse(AttrFactory.isSupportedAttr("alpha", true));
    }
}
