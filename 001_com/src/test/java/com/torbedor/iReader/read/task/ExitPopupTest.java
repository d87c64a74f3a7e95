package com.torbedor.iReader.read.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbedor.iReader.read.ui.bean.RecommendBookInfo;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The popups that hold the user back when leaving the reader: their content, book pages and buttons. */
@RunWith(RobolectricTestRunner.class)
public class ExitPopupTest {

    private static InterceptRecommendBookData data(int books) {
        InterceptRecommendBookData data = new InterceptRecommendBookData();
        ArrayList<RecommendBookInfo> list = new ArrayList<>();
        for (int i = 0; i < books; i++) {
            RecommendBookInfo book = new RecommendBookInfo();
            book.setId(String.valueOf(i));
            book.setBookName("book " + i);
            list.add(book);
        }
        data.setBookList(list);
        data.setReceiveCoinTips("read 5 more minutes for 100 coins");
        return data;
    }

    private static class Calls implements ExitPopup.ExitPopupCallback {
        int confirms;
        int cancels;

        @Override
        public void onConfirm() {
            confirms++;
        }

        @Override
        public void onCancel() {
            cancels++;
        }
    }

    private static String bookAt(InterceptRecommendBookAdapter adapter, FrameLayout parent, int position) {
        InterceptRecommendBookAdapter.Holder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.intercept_book_name)).getText().toString();
    }

    @Test
    public void recommendPopupPagesItsBooksAndExitCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExitRecommendBookPopup popup = new ExitRecommendBookPopup(activity, data(7));
        Calls calls = new Calls();
        popup.setCallback(calls);
        popup.show();
        assertEquals("read 5 more minutes for 100 coins", popup.getCoinTitle().getText().toString());
        // Seven books make two full pages of three: refresh shows the second, then the first again.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.exit_intercept_refresh).getVisibility());
        InterceptRecommendBookAdapter adapter = popup.getAdapter();
        FrameLayout parent = new FrameLayout(activity);
        assertEquals(3, adapter.getItemCount());
        assertEquals("book 0", bookAt(adapter, parent, 0));
        popup.findViewById(R.id.exit_intercept_refresh).performClick();
        assertEquals("book 3", bookAt(adapter, parent, 0));
        popup.findViewById(R.id.exit_intercept_refresh).performClick();
        assertEquals("book 0", bookAt(adapter, parent, 0));

        popup.findViewById(R.id.exit_intercept_exit).performClick();
        assertEquals(1, calls.confirms);
        assertEquals(0, calls.cancels);
        assertFalse(popup.isShowing());
    }

    @Test
    public void coinTipPopupHasNoRefreshAndContinueKeepsReading() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExitReadOnlyPopup popup = new ExitReadOnlyPopup(activity, data(5));
        Calls calls = new Calls();
        popup.setCallback(calls);
        popup.show();
        assertTrue(popup.isShowing());
        assertEquals(View.GONE, popup.findViewById(R.id.exit_intercept_refresh).getVisibility());
        assertEquals("read 5 more minutes for 100 coins",
                ((TextView) popup.findViewById(R.id.Id_content_tv)).getText().toString());
        popup.findViewById(R.id.exit_intercept_continue).performClick();
        assertEquals(0, calls.confirms);
        assertEquals(1, calls.cancels);
        assertFalse(popup.isShowing());
    }
}
