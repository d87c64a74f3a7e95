package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torbedor.iReader.read.Book.BaseBook;

/**
 * The pop-up the engine asks for over a place of the page (a note's text, or a sound of the book
 * to listen to): shown at the rectangle given, it goes with a tap or the back key, and a sound
 * stops with it.
 */
public class ListenController {
    private final Activity activity;
    private final BaseBook book;
    private final ViewGroup parent;
    private final Rect rect;
    private PopupStateListener listener;
    private View popup;
    private MediaPlayer player;

    public ListenController(Activity activity, BaseBook book, ViewGroup parent, Rect rect) {
        this.activity = activity;
        this.book = book;
        this.parent = parent;
        this.rect = rect == null ? new Rect() : rect;
    }

    public void setPopupListener(PopupStateListener listener) {
        this.listener = listener;
    }

    /** content: the note's text, or the path of a sound file of the book (played). */
    public void show(String content) {
        if (activity == null || parent == null || TextUtils.isEmpty(content)) {
            return;
        }
        TextView text = new TextView(activity);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setTextColor(Color.DKGRAY);
        text.setBackgroundColor(0xF2FFFFFF);
        if (isSound(content)) {
            text.setText(book != null ? book.getBookName() : "");
            play(content);
        } else {
            text.setText(content);
        }
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(text);
        scroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = rect.bottom;
        popup = scroll;
        parent.addView(popup, lp);
        if (listener != null) {
            listener.onShow();
        }
    }

    private static boolean isSound(String content) {
        String c = content.toLowerCase();
        return c.endsWith(".mp3") || c.endsWith(".m4a") || c.endsWith(".wav") || c.endsWith(".ogg");
    }

    private void play(String path) {
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            stop();
        }
    }

    public boolean isShowing() {
        return popup != null && popup.getParent() != null;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** The pop-up goes (a tap on it, the back key): its listener is told it was dismissed. */
    private void hide() {
        if (listener != null) {
            listener.onHide();
            listener.onDismiss();
        } else {
            dismiss();
        }
    }

    /** Takes the pop-up away and stops its sound. */
    public void dismiss() {
        stop();
        if (popup != null && popup.getParent() instanceof ViewGroup) {
            ((ViewGroup) popup.getParent()).removeView(popup);
        }
        popup = null;
    }

    public void release() {
        dismiss();
        listener = null;
    }

    /** The back key closes a shown pop-up (true: the key was used). */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && isShowing();
    }

    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
            hide();
            return true;
        }
        return false;
    }
}
