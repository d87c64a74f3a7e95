package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.window.ListenerMenuBar;
import com.torbedor.iReader.ui.window.ListenerSite;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.iReader.ui.window.WindowSite;
import com.vellelor.iReaderFree.R;

import db.ChapterFeeRequester;

/**
 * The reading menu's "more" pop-up (the book's share, bookmark, report and reading details) and
 * the red point of its button: the book's orders waiting to be bought.
 */
public class OrderCountHelper {
    public static final int WINDOW_ID = 900000020;
    private static final int ITEM_SHARE = 19;
    /** MenuBarListener's code of the error report (纠错); its 22 and 23 are details and store, not ListenerMenuBar's report and share. */
    private static final int BAR_REPORT = 10;

    private final BaseBook book;
    private ListenerSite siteListener;

    public OrderCountHelper(BaseBook book) {
        this.book = book;
    }

    public static int getOrderCount(String bookId) {
        return ChapterFeeRequester.getInstance().getPendingOrderCount(bookId);
    }

    /** Hears the item chosen before the menu bar does. */
    public void setOnSiteListener(ListenerSite listener) {
        siteListener = listener;
    }

    /**
     * Shows the pop-up under the menu bar (top: its y, width: its width): share and report only for
     * an online book (canShare), the bookmark item as the page has one or not.
     */
    public void showMoreMenu(Activity activity, final WindowControl control, final ListenerMenuBar menuBar,
                             boolean canShare, boolean pushGuideShown, boolean showDetail, boolean closeCircle,
                             int top, int width, boolean pageHasMark, boolean showMark) {
        if (activity == null || control == null) {
            return;
        }
        LinearLayout body = new LinearLayout(activity);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setBackgroundColor(0xFFFFFFFF);
        if (canShare) {
            // Share is heard by the site listener (ShareSiteListener, item 19) only: MenuBarListener has no share.
            addItem(activity, body, control, menuBar, new MenuItem(activity.getString(R.string.more_menu_share), 0, ITEM_SHARE), 0);
        }
        if (showMark) {
            int mark = pageHasMark ? ListenerMenuBar.MENU_BAR_DEL_MARK : ListenerMenuBar.MENU_BAR_MARK;
            addItem(activity, body, control, menuBar, new MenuItem(activity.getString(pageHasMark ? R.string.more_menu_mark_del : R.string.more_menu_mark_add), 0, mark),
                    mark);
        }
        if (canShare && !closeCircle) {
            addItem(activity, body, control, menuBar, new MenuItem(activity.getString(R.string.more_menu_report), 0, ListenerMenuBar.MENU_BAR_REPORT), BAR_REPORT);
        }
        if (showDetail && book != null) {
            addItem(activity, body, control, menuBar, new MenuItem(activity.getString(R.string.more_menu_detail), 0, ListenerMenuBar.MENU_BAR_READ_DETAIL), ListenerMenuBar.MENU_BAR_READ_DETAIL);
        }
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        WindowSite window = new WindowSite(activity, Math.max(0, screenWidth - width), top, width, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setWindowPivotY(0f, 1f);
        window.setBodyView(body);
        control.show(WINDOW_ID, window);
    }

    private void addItem(Activity activity, LinearLayout body, final WindowControl control, final ListenerMenuBar menuBar,
                         final MenuItem item, final int menuBarType) {
        TextView view = new TextView(activity);
        view.setText(item.mName);
        view.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                control.dissmiss(WINDOW_ID);
                if (siteListener != null) {
                    siteListener.onSite(item);
                }
                if (menuBar != null) {
                    menuBar.onMenuBar(WINDOW_ID, menuBarType, 0, 0);
                }
            }
        });
        body.addView(view);
    }
}
