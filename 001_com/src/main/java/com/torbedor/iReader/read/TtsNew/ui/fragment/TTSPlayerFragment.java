package com.torbedor.iReader.read.TtsNew.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.read.TtsNew.TTSPlayerPresenter;
import com.torbedor.iReader.read.TtsNew.bean.TTSPlayPage;
import com.torbedor.iReader.read.TtsNew.ui.view.PlayControllerLayout;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.vellelor.iReaderFree.R;

/**
 * The listening page: the book and chapter read aloud, the player's controls (PlayControllerLayout)
 * and a close button; TTSPlayerPresenter does the work.
 */
public class TTSPlayerFragment extends BaseFragment<TTSPlayerPresenter> {
    /** The player page while it is open (the reader and TTSEntryUtils ask for it). */
    public static TTSPlayerFragment sPlayerFragment;

    private TextView mBookName;
    private TextView mChapterName;
    private PlayControllerLayout mControls;

    public TTSPlayerFragment() {
        setPresenter(new TTSPlayerPresenter(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        sPlayerFragment = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tts_player_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mBookName = view.findViewById(R.id.tts_player_book_name);
        mChapterName = view.findViewById(R.id.tts_player_chapter_name);
        mControls = new PlayControllerLayout(getContext());
        ((ViewGroup) view.findViewById(R.id.tts_player_controls)).addView(mControls);
        TTSPlayPage.ControlBean control = new TTSPlayPage.ControlBean();
        control.alarmText = getString(R.string.timing);
        mControls.bindData(control);
        mControls.setTiming(control.alarmText);
        mControls.setOnPlayControlClickListener(mPresenter);
        view.findViewById(R.id.tts_player_close).setOnClickListener(v -> mPresenter.close());
        super.onViewCreated(view, savedInstanceState);
    }

    /** A null book name keeps the one shown (the chapter changes as reading goes on). */
    public void bindBook(String bookName, String chapterName) {
        if (bookName != null) {
            mBookName.setText(bookName);
        }
        mChapterName.setText(chapterName);
    }

    /** The play button shows what a tap does: pause while playing (3), play otherwise (0). */
    public void bindPlayStatus(boolean playing) {
        mControls.bindPlayStatus(playing ? 3 : 0);
    }

    public void bindPreNextStatus(boolean hasPrev, boolean hasNext) {
        mControls.bindPreNextButtonStatus(hasPrev, hasNext);
    }

    public void setTiming(String text) {
        mControls.setTiming(text);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sPlayerFragment == this) {
            sPlayerFragment = null;
        }
    }
}
