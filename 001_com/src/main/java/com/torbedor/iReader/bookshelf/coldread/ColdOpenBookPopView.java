package com.torbedor.iReader.bookshelf.coldread;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbedor.iReader.Entrance.EntranceJumper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.vellelor.iReaderFree.R;

import java.util.Locale;

/**
 * The store's cold-start offer to continue the last book read: its name and progress; a tap opens the book in the
 * reader, the close button only hides it. Shown
 * once a run (APP.isContinueReadHasShow), inside its parent panel.
 */
public class ColdOpenBookPopView extends FrameLayout {
    private TextView bookNameView;
    private TextView progressView;
    private ActivityBookShelf activity;

    public ColdOpenBookPopView(Context context) {
        this(context, null);
    }

    public ColdOpenBookPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.cold_open_book_pop_ui, this, true);
        bookNameView = findViewById(R.id.cold_pop_book_name);
        progressView = findViewById(R.id.cold_pop_progress);
        findViewById(R.id.cold_pop_close).setOnClickListener(v -> hide());
        setOnClickListener(v -> {
            hide();
            EntranceJumper.openBook(ColdReadSwitch.getBookItem(), null);
        });
    }

    /** Whether a last book is known to offer. */
    public boolean hasContinueRead() {
        return !TextUtils.isEmpty(ColdReadSwitch.getBookName());
    }

    public void bindActivity(ActivityBookShelf activity) {
        this.activity = activity;
    }

    public void show() {
        if (!hasContinueRead()) return;
        APP.isContinueReadHasShow = true;
        bookNameView.setText(ColdReadSwitch.getBookName());
        progressView.setText(String.format(Locale.US, "%.1f%%", ColdReadSwitch.getReadPercent() * 100));
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).setVisibility(VISIBLE);
        }
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isPopShowing() {
        return getVisibility() == VISIBLE && isShown();
    }
}
