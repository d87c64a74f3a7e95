package com.torbedor.iReader.read.ui.bookEnd;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.dync.PluginOpener;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.vellelor.iReaderFree.R;

import java.util.List;

/**
 * The page after a book's last page: a title and the books the server recommends for it (a row each, BookEndItemView).
 * A tap on a book opens its page in the store and tells the listener; the books are reported shown when the page
 * comes into view. It follows the night setting.
 */
public class BookEndView extends LinearLayout {
    static final String PATH_RECOMMEND = "/zyuc/api/book_end_recommend?bid=";

    public interface BookEndListener {
        void onBookEndClick();
    }

    private final TextView titleView;
    private final LinearLayout listView;
    private final BookEndListener listener;
    private List<ReadEndListData.SectionBook> books;
    private boolean pageShown;

    public BookEndView(Context context, String bookId, BookEndListener listener) {
        super(context);
        this.listener = listener;
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setText(R.string.book_end_title);
        listView = new LinearLayout(context);
        listView.setOrientation(VERTICAL);
        addView(titleView);
        addView(listView);
        onThemeChanged();
        load(bookId);
    }

    private void load(String bookId) {
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener((sender, event, result) -> {
            if (event != AbsHttpChannel.EVENT_STRING) {
                return;
            }
            try {
                JSONObject json = JSON.parseObject((String) result);
                JSONObject body = json == null || json.getIntValue("code") != 0 ? null : json.getJSONObject("body");
                final List<ReadEndListData.SectionBook> list = body == null ? null
                        : JSON.parseArray(body.getString("list"), ReadEndListData.SectionBook.class);
                post(() -> bind(list));
            } catch (Exception e) {
                LOG.e(e);
            }
        });
        channel.getUrlString(URL.appendURLParam(URL.URL_BASE_PHP + PATH_RECOMMEND + bookId));
    }

    void bind(List<ReadEndListData.SectionBook> list) {
        books = list;
        listView.removeAllViews();
        if (list == null) {
            return;
        }
        boolean night = PluginRely.getEnableNight();
        for (int i = 0; i < list.size(); i++) {
            BookEndItemView item = new BookEndItemView(getContext());
            item.bindBook(list.get(i));
            item.setPosition(i);
            item.applyNightMode(night);
            item.setOnBookClickListener(this::onBookClick);
            listView.addView(item);
        }
    }

    private void onBookClick(View v, ReadEndListData.SectionBook book, int position) {
        if (book == null || !(getContext() instanceof Activity)) {
            return;
        }
        PluginOpener.openUrl((Activity) getContext(), URL.appendURLParam(URL.URL_BOOK_ONLINE_DETAIL0 + book.getResId()), null);
        if (listener != null) {
            listener.onBookEndClick();
        }
    }

    public boolean hasContent() {
        return books != null && !books.isEmpty();
    }

    public void onThemeChanged() {
        boolean night = PluginRely.getEnableNight();
        titleView.setTextColor(night ? 0xFF8D8D8D : 0xFF222222);
        for (int i = 0; i < listView.getChildCount(); i++) {
            ((BookEndItemView) listView.getChildAt(i)).applyNightMode(night);
        }
    }

    /** The book-end page came into view: its books are reported shown (once per showing). */
    public void onPageShow() {
        if (pageShown || books == null) {
            return;
        }
        pageShown = true;
        for (int i = 0; i < books.size(); i++) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("page_type", "read_end");
            map.put("cli_res_type", "book");
            map.put("cli_res_id", books.get(i).getResId());
            map.put("cli_res_pos", String.valueOf(i));
            BEvent.showEvent(map, false, null);
        }
    }

    public void onPageHide() {
        pageShown = false;
    }
}
