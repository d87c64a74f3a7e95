/*
 * Holds an album-level entry for the voice download list, filled from JSON through fastjson field
 * names and adapted to DownloadData. The album id serves as the book id, the chapter id is always
 * 0, and equality goes by album id alone. Entries sort with the newest timeStamp first.
 */
package com.torbedor.iReader.batch.model;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.tools.StringUtil;

/**
 * 听书列表数据
 */
public class VoiceAlbumInfo extends DownloadData<VoiceAlbumInfo> implements Comparable<VoiceAlbumInfo> {

    public int count;
    @JSONField(name = "chapterCount")
    public String mTotalPrograms;    // 总集数
    @JSONField(name = "chapterTitle")
    public String mProgramName;   // 章节名称

    @JSONField(name = "speakerDesc")
    public String mSpeakerDesc;   // 演播者的介绍

    @JSONField(name = "bookName")
    public String mAlbumName;    // 专辑名称
    @JSONField(name = "bookId")
    public int mVoiceAlbumId;    // 专辑ID

    @JSONField(name = "picUrl")
    public String mPicUrl; // 专辑封面

    public String mAlbumType;  // 专辑类型
    @JSONField(name = "coverSquare")
    public String mCoverPic;     // 专辑方形封面
    @JSONField(name = "author")
    public String mAuthor;     // 专辑作者
    @JSONField(name = "buyInfo")
    public String mBuyInfo;     // 专辑购买信息

    @JSONField(name = "speakerName")
    public String mPlayer;

    // 补充字段
    public long timeStamp;

    public long storageSpace;   // 总的存储大小

    /**
     * Prefers the speaker description, then the author, and falls back to an empty string when
     * neither is set.
     */
    public String getAlbumSpeakerDesc() {

        if (!StringUtil.isEmpty(mSpeakerDesc)) {
            return mSpeakerDesc;
        } else if (!StringUtil.isBlank(mAuthor)) {
            return mAuthor;
        } else {
            return "";
        }
    }

    @Override
    public String getBookId() {
        return String.valueOf(mVoiceAlbumId);
    }

    @Override
    public String getBookName() {
        return mAlbumName;
    }

    @Override
    public String getChapterName() {
        return mProgramName;
    }

    /**
     * Builds a labelled author and speaker line from whichever of mAuthor and mPlayer is set. When
     * both are set, the two parts are joined by two spaces. When neither is set, it returns an
     * empty string.
     */
    public String getTingAuthor() {
        if (!StringUtil.isEmpty(mAuthor) && !StringUtil.isBlank(mPlayer)) {
            return "作者：" + mAuthor + "  演播：" + mPlayer;
        } else if (!StringUtil.isBlank(mAuthor)) {
            return "作者：" + mAuthor;
        } else if (!StringUtil.isBlank(mPlayer)) {
            return "演播：" + mPlayer;
        }
        return "";
    }

    @Override
    public int getType() {
        // A blank album type means 0; any other value must be an integer string, or
        // Integer.parseInt throws NumberFormatException.
        return StringUtil.isBlank(mAlbumType) ? 0 : Integer.parseInt(mAlbumType);
    }

    /**
     * An album has no chapter of its own, so the id is fixed at 0.
     */
    @Override
    public int getChapterId() {
        return 0;
    }

    /**
     * Two entries match when their album ids are equal, whatever their other fields hold; null
     * never matches.
     */
    @Override
    public boolean checkEquals(VoiceAlbumInfo data) {
        return data != null && data.mVoiceAlbumId == mVoiceAlbumId;
    }

    /**
     * Orders by timeStamp, newest first: with this entry at 100 and the other at 200 the result is
     * 1, so the newer entry comes first.
     */
    @Override
    public int compareTo(@NonNull VoiceAlbumInfo voiceAlbumInfo) {
        if (voiceAlbumInfo.timeStamp > this.timeStamp) {
            return 1;
        } else if (voiceAlbumInfo.timeStamp == this.timeStamp) {
            return 0;
        }
        return -1;
    }

    /**
     * chapterId is ignored: bookId "15" matches album 15 for any chapter, while a blank bookId
     * never matches.
     */
    @Override
    public boolean checkEquals(String bookId, int chapterId) {
        return !StringUtil.isBlank(bookId) && bookId.equals(String.valueOf(mVoiceAlbumId));
    }
}
