package com.torbedor.iReader.online.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OnlineCoverViewContainerTest {

    @Test
    public void revertingWithNoCachedPageKeepsTheOnlyPageShownAndTouchable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OnlineCoverViewContainer container = new OnlineCoverViewContainer(activity);
        View page = new View(activity);
        container.addView(page);
        container.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 400, 600);

        container.revertToCachedPage();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        container.draw(new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888)));
        assertEquals(0, page.getScrollX());
        assertTrue(container.mTouchEnabled);
    }
}
