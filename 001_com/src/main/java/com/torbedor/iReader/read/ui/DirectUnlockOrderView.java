package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.core.serializedEpub.bean.LockInfo;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

/**
 * The locked chapter's page with its direct unlocks: with coins (the lock's price), by watching a video, or with VIP.
 * A tap goes to the unlock listener with the order's lock; the chapter stays locked until the server's order says
 * otherwise.
 */
public class DirectUnlockOrderView extends LinearLayout implements ReadOrderItem {
    private final TextView titleView;
    private final TextView coinView;
    private final TextView videoView;
    private final TextView vipView;
    private UnlockOrderListener unlockListener;
    private ReadOrder readOrder;
    private int bookId;
    private int chapterIndex;

    public DirectUnlockOrderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = Util.dipToPixel2(16);
        setPadding(padding, padding, padding, padding);
        titleView = addText(context);
        coinView = addText(context);
        videoView = addText(context);
        vipView = addText(context);
        videoView.setText(R.string.unlock_by_video);
        vipView.setText(R.string.unlock_by_vip);
        coinView.setOnClickListener(v -> {
            if (unlockListener != null && lock() != null) unlockListener.onCoinUnlock(lock());
        });
        videoView.setOnClickListener(v -> {
            if (unlockListener != null && lock() != null) unlockListener.onWatchAdUnlock(lock());
        });
        vipView.setOnClickListener(v -> {
            if (unlockListener != null) unlockListener.clickOpenVip();
        });
    }

    private TextView addText(Context context) {
        TextView view = new TextView(context);
        int padding = Util.dipToPixel2(8);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    private LockInfo lock() {
        return readOrder == null ? null : readOrder.lockInfo;
    }

    public void setUnlockListener(UnlockOrderListener listener) {
        unlockListener = listener;
    }

    public void setReadOrder(ReadOrder order) {
        readOrder = order;
        LockInfo lock = lock();
        coinView.setText(getContext().getString(R.string.unlock_by_coin, lock == null ? 0 : lock.goldNum));
        coinView.setVisibility(lock != null && lock.goldNum > 0 ? VISIBLE : GONE);
    }

    /** The chapter the page locks (from 0). */
    public void setChapterInfo(int bookId, int chapterIndex) {
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
        titleView.setText(getContext().getString(R.string.unlock_chapter_title, chapterIndex + 1));
    }

    @Override
    public View getView() {
        return this;
    }

    /** The reading theme's background key ("night" at night). */
    @Override
    public void updateTheme(String key) {
        int color = "night".equals(key) ? 0xFF8D8D8D : 0xFF222222;
        titleView.setTextColor(color);
        coinView.setTextColor(color);
        videoView.setTextColor(color);
        vipView.setTextColor(color);
    }
}
