package com.torbedor.iReader.read.ui.bookEnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A book recommended at the book's end: a recommendation line takes the place of the category and author tags,
 * the coin tag keeps its room when the book gives none, and a tap hands the book and its position on.
 */
@RunWith(RobolectricTestRunner.class)
public class BookEndItemViewTest {

    @Test
    public void recommendationReplacesTheTagsAndTapHandsTheBookOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BookEndItemView item = new BookEndItemView(activity);
        activity.setContentView(item);
        ReadEndListData.SectionBook book = new ReadEndListData.SectionBook();
        book.name = "River Town";
        book.author = "Someone";
        book.categoryNew = "Travel";
        item.bindBook(book);
        assertEquals("River Town", ((TextView) item.findViewById(R.id.id_tv_book_name)).getText().toString());
        int visibleTags = countVisibleTexts(item, "Someone", "Travel");
        assertEquals(2, visibleTags);
        assertEquals(View.INVISIBLE, item.getChildAt(1).getVisibility());

        book.recommend = "Slow and kind";
        book.coinNum = 20;
        item.bindBook(book);
        assertEquals(0, countVisibleTexts(item, "Someone", "Travel"));
        assertEquals(1, countVisibleTexts(item, "Slow and kind"));
        assertEquals(View.VISIBLE, item.getChildAt(1).getVisibility());

        Object[] clicked = new Object[2];
        item.setPosition(4);
        item.setOnBookClickListener((v, b, position) -> {
            clicked[0] = b;
            clicked[1] = position;
        });
        item.performClick();
        assertSame(book, clicked[0]);
        assertEquals(4, clicked[1]);
    }

    private static int countVisibleTexts(View view, String... texts) {
        int count = 0;
        if (view instanceof TextView && view.isShown()) {
            for (String text : texts) {
                if (text.equals(((TextView) view).getText().toString())) {
                    count++;
                }
            }
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                count += countVisibleTexts(group.getChildAt(i), texts);
            }
        }
        return count;
    }
}
