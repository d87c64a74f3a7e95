package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The daily play record PlayerRecordStore keeps in MMKV: the day it counts, the time played (ms)
 * and the number of plays (the cost and count of PlayDailyDuringTrace).
 */
public class PlayerRecordData implements Parcelable {

    private String day = "";
    private long duration;
    private int count;

    public PlayerRecordData() {
    }

    protected PlayerRecordData(Parcel in) {
        day = in.readString();
        duration = in.readLong();
        count = in.readInt();
    }

    /** The time played. */
    public long getDuration() {
        return duration;
    }

    /** The number of plays. */
    public int getCount() {
        return count;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** The day the record counts. */
    public void setDay(String day) {
        this.day = day;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(day);
        dest.writeLong(duration);
        dest.writeInt(count);
    }

    public static final Creator<PlayerRecordData> CREATOR = new Creator<PlayerRecordData>() {
        @Override
        public PlayerRecordData createFromParcel(Parcel in) {
            return new PlayerRecordData(in);
        }

        @Override
        public PlayerRecordData[] newArray(int size) {
            return new PlayerRecordData[size];
        }
    };
}
