package com.torbedor.iReader.read.TtsNew.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.TtsNew.TTSPlayerPresenter;
import com.torbedor.iReader.read.TtsNew.adapter.PlayerRecyclerAdapter;
import com.torbedor.iReader.read.TtsNew.bean.HolderBean;
import com.torbedor.iReader.read.TtsNew.bean.TTSPlayPage;
import com.torbedor.iReader.read.TtsNew.utils.UtilTools;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.vellelor.iReaderFree.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The listening page: a list (PlayerRecyclerAdapter) of the book and chapter read aloud, the
 * player's controls, similar books and the ad card, with a close button; TTSPlayerPresenter does
 * the work.
 */
public class TTSPlayerFragment extends BaseFragment<TTSPlayerPresenter> {
    /** The player page while it is open (the reader and TTSEntryUtils ask for it). */
    public static TTSPlayerFragment sPlayerFragment;

    private RecyclerView mList;
    private PlayerRecyclerAdapter mAdapter;
    private TextView mSeekIndicator;
    private final List<HolderBean> mRows = new ArrayList<>();
    private final TTSPlayPage.VoicePlay mHeader = new TTSPlayPage.VoicePlay();
    private final TTSPlayPage.ControlBean mControl = new TTSPlayPage.ControlBean();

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
        mList = view.findViewById(R.id.tts_player_list);
        mList.setLayoutManager(new LinearLayoutManager(getContext()));
        mSeekIndicator = view.findViewById(R.id.tts_player_seek_indicator);
        mControl.alarmText = getString(R.string.timing);
        mControl.speed = UtilTools.getShowSpeed(ConfigMgr.getInstance().getReadConfig().mTTSSpeed);
        mControl.onPlayControlClickedListener = mPresenter;
        if (mRows.isEmpty()) {
            mRows.add(mHeader);
            mRows.add(mControl);
        }
        mAdapter = new PlayerRecyclerAdapter(getContext(), mPresenter);
        mAdapter.setData(mRows);
        mList.setAdapter(mAdapter);
        view.findViewById(R.id.tts_player_close).setOnClickListener(v -> mPresenter.close());
        super.onViewCreated(view, savedInstanceState);
    }

    /** A null book name keeps the one shown (the chapter changes as reading goes on). */
    public void bindBook(String bookName, String chapterName) {
        if (bookName != null) {
            mHeader.bookName = bookName;
        }
        mHeader.chapterName = chapterName;
        mAdapter.notifyItemChanged(mRows.indexOf(mHeader));
    }

    /** The play button shows what a tap does: pause while playing (3), play otherwise (0). */
    public void bindPlayStatus(boolean playing) {
        mControl.playStatus = playing ? 3 : 0;
        updateControl("updatePlayeStatus");
    }

    public void bindPreNextStatus(boolean hasPrev, boolean hasNext) {
        mControl.isHasPreChap = hasPrev;
        mControl.isHasNextChap = hasNext;
        updateControl("updateNextPreButtonStatus");
    }

    public void setSpeed(String text) {
        mControl.speed = text;
        updateControl("updateSpeed");
    }

    public void setTiming(String text) {
        mControl.alarmText = text;
        updateControl("updateTiming");
    }

    private void updateControl(String payload) {
        mAdapter.notifyItemChanged(mRows.indexOf(mControl), payload);
    }

    /** Puts a row in after the controls (similar books, the ad card), or in place of one of its kind. */
    public void showRow(HolderBean row) {
        for (int i = 0; i < mRows.size(); i++) {
            if (mRows.get(i).getClass() == row.getClass()) {
                mRows.set(i, row);
                mAdapter.notifyItemChanged(i);
                return;
            }
        }
        mRows.add(row);
        mAdapter.notifyItemInserted(mRows.size() - 1);
    }

    /** Takes a row out (the ad card closed); the position is the holder's, the row is looked up again. */
    public void removeRow(HolderBean row) {
        int index = mRows.indexOf(row);
        if (index >= 0) {
            mRows.remove(index);
            mAdapter.notifyItemRemoved(index);
        }
    }

    /** The page's own indicator of the time dragged to on the seek bar (the listen-opt experiment). */
    public TextView getSeekIndicator() {
        return mSeekIndicator;
    }

    /** Where the controls' row lies in the page (the seek bar reports places in the row). */
    public View getControlRow() {
        RecyclerView.ViewHolder holder = mList.findViewHolderForAdapterPosition(mRows.indexOf(mControl));
        return holder == null ? null : holder.itemView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sPlayerFragment == this) {
            sPlayerFragment = null;
        }
    }

    /** Stops the download of the read-aloud plugin the player started. */
    public void cancelDownload() {
        com.torbedor.iReader.fileDownload.FileDownloadManager.getInstance().cancel(
                com.torbedor.iReader.fileDownload.FileDownloadConfig.getDownloadFullPath("plugin_tts"), true);
    }
}
