package com.torbedor.iReader.core.serializedEpub.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A chapter pack purchase: the book, the one-based first chapter asked for (startIndex), the last
 * one when only a fixed range may be bought (onlyEndIndex, 0 for none) and the last chapter the
 * purchase delivered (endIndex; below startIndex when it failed).
 */
public class ChapPackFeeInfo implements Parcelable {

    public int bookId;
    public String bookName;
    public int startIndex;
    public int onlyEndIndex;
    public int endIndex;
    public boolean hasToken;
    /** The ranges of chapters already bought, "start-end" comma-separated (not kept across a Parcel). */
    public String assetInfo;

    public ChapPackFeeInfo() {
    }

    protected ChapPackFeeInfo(Parcel in) {
        this.bookId = in.readInt();
        this.bookName = in.readString();
        this.startIndex = in.readInt();
        this.onlyEndIndex = in.readInt();
        this.endIndex = in.readInt();
        this.hasToken = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.bookId);
        dest.writeString(this.bookName);
        dest.writeInt(this.startIndex);
        dest.writeInt(this.onlyEndIndex);
        dest.writeInt(this.endIndex);
        dest.writeByte(this.hasToken ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChapPackFeeInfo> CREATOR = new Creator<ChapPackFeeInfo>() {
        @Override
        public ChapPackFeeInfo createFromParcel(Parcel source) {
            return new ChapPackFeeInfo(source);
        }

        @Override
        public ChapPackFeeInfo[] newArray(int size) {
            return new ChapPackFeeInfo[size];
        }
    };
}
