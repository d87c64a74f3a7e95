package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

/**
 * The read-aloud panel over the page: pause or go on, stop reading aloud, and the sleep timer
 * (off, 15, 30, 60 or 90 minutes) after which reading aloud pauses. The timer outlives the panel
 * until it fires or is set to 0.
 */
public class WindowReadTTS extends WindowBase {
    private static final int[] TIMEOUTS = {0, 15, 30, 60, 90};
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final Runnable sTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            sTimeoutMinutes = 0;
            TTSEntryUtils.pauseTTS();
        }
    };
    private static int sTimeoutMinutes;

    private TextView mPlayButton;
    private LinearLayout mTimeoutRow;

    public WindowReadTTS(Context context) {
        super(context);
    }

    /** Reading aloud pauses after this many minutes; 0 turns the timer off. */
    public void setTTSTimeout(int minutes) {
        sHandler.removeCallbacks(sTimeoutRunnable);
        sTimeoutMinutes = Math.max(0, minutes);
        if (sTimeoutMinutes > 0) {
            sHandler.postDelayed(sTimeoutRunnable, sTimeoutMinutes * 60000L);
        }
        refresh();
    }

    @Override
    public void build(int id) {
        super.build(id);
        LinearLayout panel = newMenuPanel();
        LinearLayout controls = new LinearLayout(getContext());
        mPlayButton = button(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TTSEntryUtils.isTTSPlaying()) {
                    TTSEntryUtils.pauseTTS();
                } else {
                    TTSEntryUtils.resumeTTS();
                }
                refresh();
            }
        });
        controls.addView(mPlayButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        TextView exit = button(R.string.tts_panel_exit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTTSTimeout(0);
                TTSEntryUtils.stopTTS(BID.TTSStopBy.menu);
                close();
            }
        });
        controls.addView(exit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        panel.addView(controls);

        mTimeoutRow = new LinearLayout(getContext());
        for (final int minutes : TIMEOUTS) {
            TextView item = button(0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTTSTimeout(minutes);
                }
            });
            item.setTag(minutes);
            item.setText(minutes == 0 ? getContext().getString(R.string.tts_panel_timeout_off)
                    : getContext().getString(R.string.tts_panel_timeout_minutes, minutes));
            mTimeoutRow.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        panel.addView(mTimeoutRow);
        addButtom(panel);
        refresh();
    }

    /** The play button and the chosen timer follow the read-aloud state. */
    public void refresh() {
        if (mPlayButton == null) {
            return;
        }
        mPlayButton.setText(TTSEntryUtils.isTTSPlaying() ? R.string.tts_panel_pause : R.string.tts_panel_resume);
        for (int i = 0; i < mTimeoutRow.getChildCount(); i++) {
            TextView item = (TextView) mTimeoutRow.getChildAt(i);
            boolean chosen = Integer.valueOf(sTimeoutMinutes).equals(item.getTag());
            item.setTextColor(chosen ? getResources().getColor(R.color.tts_panel_chosen) : ReadMenuAdapter.getMenuTextColor());
        }
    }

    private TextView button(int textId, View.OnClickListener listener) {
        TextView button = new TextView(getContext());
        if (textId != 0) {
            button.setText(textId);
        }
        button.setGravity(Gravity.CENTER);
        button.setTextColor(ReadMenuAdapter.getMenuTextColor());
        int padding = Util.dipToPixel2(12);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(listener);
        return button;
    }
}
