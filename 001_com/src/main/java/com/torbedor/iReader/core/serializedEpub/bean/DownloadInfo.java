package com.torbedor.iReader.core.serializedEpub.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The "DownloadInfo" part of a chapter order: which chapter of which book it is for, the fee unit
 * the video-ad unlock is counted in and the address of the chapter's preview.
 */
public class DownloadInfo implements Parcelable {

    public int bookId;
    public int chapterId;
    public int feeUnit;
    public String chapterPreReadUrl;

    public DownloadInfo() {
    }

    protected DownloadInfo(Parcel in) {
        this.bookId = in.readInt();
        this.chapterId = in.readInt();
        this.feeUnit = in.readInt();
        this.chapterPreReadUrl = in.readString();
        this.downloadUrl = in.readString();
        this.skipDrm = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.bookId);
        dest.writeInt(this.chapterId);
        dest.writeInt(this.feeUnit);
        dest.writeString(this.chapterPreReadUrl);
        dest.writeString(this.downloadUrl);
        dest.writeByte(this.skipDrm ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel source) {
            return new DownloadInfo(source);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };

    /** Where the chapter's file is downloaded from, and whether it needs no DRM token (DrmTokenTask). */
    public String downloadUrl;
    public boolean skipDrm;
}
