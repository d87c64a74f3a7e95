package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dj.speed.R;
import com.torbedor.iReader.tools.Util;

/**
 * The small player bar shown under a book's embedded audio: a play/pause button and a stop button.
 */
public class AuidoView extends LinearLayout {

    public ImageView mPlayView;
    public ImageView mStopView;

    public AuidoView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = Util.dipToPixel2(40);
        int margin = Util.dipToPixel2(8);
        mPlayView = new ImageView(context);
        mPlayView.setBackgroundResource(R.drawable.book_view_audio_pause);
        mStopView = new ImageView(context);
        mStopView.setBackgroundResource(R.drawable.book_view_audio_play);
        LayoutParams params = new LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        addView(mPlayView, params);
        addView(mStopView, new LayoutParams(params));
    }
}
