package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.read.ui.ReadingScreenTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Picture;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.ui.window.WindowReadHighlight;
import com.vellelor.iReaderFree.R;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPicture;

import java.io.File;
import java.util.ArrayList;

/** A long press on the page selects text; the selection menu's highlight action saves it for the book. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReadingHighlightTest.ShadowEmptyPicture.class)
public class ReadingHighlightTest {

    /** Android records an empty 0x0 picture (the highlighter clears its overlay so); Robolectric's picture needs a size. */
    @Implements(Picture.class)
    public static class ShadowEmptyPicture extends ShadowPicture {
        @Implementation
        protected Canvas beginRecording(int width, int height) {
            return super.beginRecording(Math.max(1, width), Math.max(1, height));
        }
    }

    @Test
    public void selectionMenuSavesAHighlightOfTheBook() throws Exception {
        File file = new File(PATH.getBookDir(), "reading-highlight.txt");
        BookItem item = new BookItem();
        BookBrowserFragment fragment = ReadingScreenTest.openFromShelf(file, item, 2, 400);

        // The gesture listener hands a long press to the engine, which selects the text under it and asks for the menu;
        // a press between two paragraphs selects nothing, so the press moves down to the next line.
        int y = fragment.bookView.getHeight() / 2;
        while (!fragment.layoutCore.onLongPress(fragment.bookView.getWidth() / 2, y)) {
            assertTrue(++y < fragment.bookView.getHeight());
        }
        idle();
        String selected = fragment.layoutCore.getHighlightContentContainLineBreak(-1, 0);
        String start = fragment.layoutCore.getHighlightPosition(true);
        String end = fragment.layoutCore.getHighlightPosition(false);
        WindowReadHighlight menu = (WindowReadHighlight) fragment.mControl.getWindow(900000003);
        find(menu, fragment.getString(R.string.highlight_menu_line)).performClick();
        idle();

        // The book's highlights, as reopening reads them, hold the selection.
        ArrayList<BookHighLight> saved = DBAdapter.getInstance().queryHighLightsA(fragment.book.getBookItem().mID);
        assertEquals(1, saved.size());
        assertEquals(selected, saved.get(0).summary);
        assertEquals(start, saved.get(0).positionS);
        assertEquals(end, saved.get(0).positionE);

        DBAdapter.getInstance().deleteHighLight(saved.get(0).id);
        ReadingScreenTest.removeBook(file, item);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
