package com.torbedor.iReader.cloud3.vo;

/**
 * A book of the user's cloud shelf as the cloud book table keeps it. mStatus 1 marks it deleted;
 * mEpubSerial 1 a book stored as serialized epub chapters; mIsAsset 1 an asset book; mRelEbkId the
 * id of a related book whose row this one replaces.
 */
public class CloudBook extends CloudItem {
    public int mBookId;
    public String mAuthor;
    public int mLastestCid;
    public int mResType;
    public long mUpdateTime;
    public int mStatus;
    public int mEpubSerial;
    public int mIsAsset;
    public int mRelEbkId;

    private String mBookName;
    private String mFilePath;
    private String mPinYin;
    private String mPinYinAll;

    public String getBookName() {
        return mBookName;
    }

    public void setBookName(String bookName) {
        mBookName = bookName;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public String getPinYin() {
        return mPinYin;
    }

    public String getPinYinALL() {
        return mPinYinAll;
    }

    public void setPinYinAll(String pinYinAll) {
        mPinYinAll = pinYinAll;
    }

    public boolean isEpubSerial() {
        return mEpubSerial == 1;
    }

    @Override
    public String getBookId() {
        return String.valueOf(mBookId);
    }
}
