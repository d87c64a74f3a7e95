package com.torbedor.iReader.ui.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The shelf's menu window over the main screen: open and close are reported to its listener; back closes it. */
@RunWith(RobolectricTestRunner.class)
public class AbsWindowTest {

    private final List<String> events = new ArrayList<>();

    private BookShelfWindowMenu openMenu(ActivityBookShelf shelf) {
        BookShelfWindowMenu menu = new BookShelfWindowMenu(shelf);
        menu.build(7);
        menu.disableAnimation();
        menu.setListenerWindow(new ListenerWindow() {
            @Override
            public void onOpen(int id, View window) {
                events.add("open " + id);
            }

            @Override
            public void onClose(int id, View window) {
                events.add("close " + id);
                ((ViewGroup) window.getParent()).removeView(window);
            }
        });
        ((ViewGroup) shelf.findViewById(android.R.id.content)).addView(menu, -1, -1);
        menu.onOpen();
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    @Test
    public void backClosesTheMenuAndTheCloseIsReported() {
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        BookShelfWindowMenu menu = openMenu(shelf);
        assertEquals(7, menu.getId());
        assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("[open 7, close 7]", events.toString());

        // Closed, it reports nothing more; opened again it reports again.
        menu = openMenu(shelf);
        assertEquals("[open 7, close 7, open 7]", events.toString());
    }
}
