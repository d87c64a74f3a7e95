package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.ui.presenter.BasePresenter;
import com.torbedor.iReader.voice.entity.BookBrowserAudioBean;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.media.VoicePlayer;
import com.torbedor.iReader.voice.media.VoicePlayerManager;

/**
 * The reading screen's bar of the book's audio album: its name and a play/pause button. A click on the bar opens the
 * album; the button's listener is the screen's.
 */
public class BookBrowserAudioLayout extends LinearLayout {
    private final TextView nameView;
    private final ImageView playView;
    private BookBrowserAudioBean bean;

    public BookBrowserAudioLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        playView = new ImageView(context);
        nameView = new TextView(context);
        nameView.setSingleLine(true);
        addView(playView);
        addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void bind(BookBrowserAudioBean bean) {
        this.bean = bean;
        nameView.setText(bean.bookName);
        refreshPlayState();
    }

    public void setPlayClickListener(View.OnClickListener listener) {
        playView.setOnClickListener(listener);
    }

    public void pause() {
        VoicePlayer.getInstance().pause();
        refreshPlayState();
    }

    /** Goes on with the album when it was paused (state 4): true; false when it must be started anew. */
    public boolean tryResume(BasePresenter presenter) {
        if (bean == null || VoicePlayerManager.getInstance().getPlayState(bookId()) != 4) {
            return false;
        }
        ChapterBean chapter = new ChapterBean();
        chapter.mBookId = bookId();
        chapter.mChapterId = Math.max(1, bean.chapterId);
        VoicePlayer.getInstance().play(chapter);
        refreshPlayState();
        return true;
    }

    public void release() {
        setOnClickListener(null);
        playView.setOnClickListener(null);
        bean = null;
    }

    private int bookId() {
        try {
            return Integer.parseInt(bean.bookId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void refreshPlayState() {
        playView.setImageResource(bean != null && bean.isPlaying() ? android.R.drawable.ic_media_pause
                : android.R.drawable.ic_media_play);
    }
}
