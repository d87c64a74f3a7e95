package com.torbedor.iReader.local.fileindex;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/** The file index list: title rows over their files, a tap on the floating letter label calls back in the letter order only. */
@RunWith(RobolectricTestRunner.class)
public class FileIndexListViewTest {

    private static FileIndexItem item(String name, char title, boolean isTitle) {
        FileIndexItem item = new FileIndexItem();
        item.mFileName = name;
        item.mFilePath = "/sdcard/" + name;
        item.mTitle = title;
        item.mUIType = isTitle ? FileIndexItem.UI_TYPE_TITLE : FileIndexItem.UI_TYPE_CONTENT;
        return item;
    }

    private static void tap(View view, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 40, y, 0));
    }

    @Test
    public void aTapOnTheLetterLabelCallsBackInTheLetterOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FileIndexListView list = new FileIndexListView(activity);
        ArrayList<FileIndexItem> items = new ArrayList<>();
        items.add(item("", 'A', true));
        items.add(item("a.txt", 'A', false));
        items.add(item("", 'B', true));
        items.add(item("b.txt", 'B', false));
        list.setAdapter(new FileIndexAdapter(activity, items));
        AtomicInteger clicks = new AtomicInteger();
        list.setListener(clicks::incrementAndGet);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        assertEquals(4, list.getChildCount());

        list.setSortMode(2);
        tap(list, 5);
        assertEquals(1, clicks.get());
        list.setSortMode(1);
        tap(list, 5);
        assertEquals(1, clicks.get());
        assertEquals("\u6309\u65f6\u95f4", list.getSortLabel());
    }
}
