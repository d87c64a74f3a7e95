/*
 * Holds the reading state of one TTS session: the book, the chapter start and current positions
 * with the chapter and catalog indexes derived from them, marked start and end positions, the
 * saved open bean, a real-time stop position with its progress percentage, and per-chapter
 * progress data. The one-argument current-position setter asks the book's layout core for both
 * indexes, so the book should be assigned first; otherwise both indexes become -1.
 */
package com.torbedor.iReader.read.TtsNew;

import android.util.Pair;

import com.torbedor.iReader.JNI.engine.JNIPositionContent;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.TtsNew.bean.TTSSaveBean;
import com.torbedor.iReader.read.TtsNew.listener.TTSEntryCallback;

import java.util.LinkedHashMap;

class TTSData {
    TTSSaveBean mOpenBean = null;
    public boolean isFirstOpen;
    public long lastOpenTimeStamp;

    public BaseBook mBook;
    public ProgressData mProgressData = null;
//章节开始位置
    private String mStartPos = null;
//章节当前位置
    private String mCurtPos = null;
    private int mCurtChapterIndex = -1;
    /**
     * Starts at 1 while the chapter index starts at -1; every setCurtPos call replaces both.
     */
    private int mCurtCatalogIndex = 1;//基于目录的索引

    public String mMarkStartPosition;
    public String mMarkEndPosition;
//   停止tts逻辑实际位置开始pos
    private String mStartPostionRealTime = null;
//   停止tts逻辑进度百分比
    private float mProgressRealTime = 0;
//    目录逻辑使用的Entry
    public TTSEntryCallback mEntryCallback=null;

    public int getCurtChapterIndex() {
        return mCurtChapterIndex;
    }

    public int getCurtCatalogIndex() {
        return mCurtCatalogIndex;
    }

    /**
     * Reads the catalog index live from the layout core instead of the cached field, and returns 0
     * rather than -1 when there is no book or core.
     */
    public int getCurtCatalogIndexNew() {
        if (mBook != null && mBook.getLayoutCore()!=null) {
            return mBook.getLayoutCore().getCatalogIndexCur();
        }
        return 0;
    }

    public String getStartPos() {
        return mStartPos;
    }

    public void setStartPos( String startpos) {
        mStartPos = startpos;
    }

    public String getCurtPos() {
        // Until a current position is set, e.g. right after setStartPos, the chapter start serves
        // as the current position.
        if (mCurtPos == null) {
            return mStartPos;
        }
        return mCurtPos;
    }

    public void setCurtPos( String curtpos) {
        mCurtPos = curtpos;
        if (mBook != null && mBook.getLayoutCore()!=null) {
            mCurtChapterIndex = mBook.getLayoutCore().getPositionChapterIndex(mCurtPos);
            mCurtCatalogIndex = mBook.getLayoutCore().getPositionCatalogIndex(mCurtPos);
        }else {
            // Without a layout core neither index can be derived, so both are marked unknown.
            mCurtChapterIndex = -1;
            mCurtCatalogIndex = -1;

        }

    }


    /**
     * Stores the caller's indexes as given without consulting the layout core, so the caller must
     * keep them consistent with curtpos.
     */
    public void setCurtPos( String curtpos,int curtChapterIndex,int curtCatalogIndex) {
        mCurtPos = curtpos;
        mCurtChapterIndex = curtChapterIndex;
        mCurtCatalogIndex = curtCatalogIndex;
    }

    public TTSSaveBean getOpenBean() {
        return mOpenBean;
    }

    public void setOpenBean(TTSSaveBean openBean) {
        mOpenBean = openBean;
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing TTSData object.
     */
    public class ProgressData {
        public LinkedHashMap<Integer, Pair<JNIPositionContent, Integer>> mMap = null;
        public int mDuration = 0;
        public int mLen = 0;
        public int mCurtCharIndex = 0;
        public int mCurtDuration = 0;
    };

    public String getStartPositionRealTime() {
        return mStartPostionRealTime;
    }
    /**
     * Position and progress are set together so they describe the same stop point.
     */
    public void setStartPositionRealTime( String positionReal,float progress) {
        mStartPostionRealTime = positionReal;
        mProgressRealTime=progress;
    }
    public float getProgressRealTime() {
        return mProgressRealTime;
    }

    @Override
    public String toString() {
        // Leaves out the open time stamp, first-open flag and real-time stop fields.
        return "TTSData{" +
                "mOpenBean=" + mOpenBean +
                ", mBook=" + mBook +
                ", mProgressData=" + mProgressData +
                ", mStartPos='" + mStartPos + '\'' +
                ", mCurtPos='" + mCurtPos + '\'' +
                ", mCurtChapterIndex=" + mCurtChapterIndex +
                ", mCurtCatalogIndex=" + mCurtCatalogIndex +
                ", mMarkStartPosition='" + mMarkStartPosition + '\'' +
                ", mMarkEndPosition='" + mMarkEndPosition + '\'' +
                ", mEntryCallback=" + mEntryCallback +
                '}';
    }
};
