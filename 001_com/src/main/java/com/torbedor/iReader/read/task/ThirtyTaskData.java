/*
 * Carries the state of a multi-day task in public fields and moves it between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor must handle the same fields in the
 * same order, and CREATOR is how Android rebuilds instances from a Parcel.
 */
package com.torbedor.iReader.read.task;

import android.os.Parcel;
import android.os.Parcelable;

public class ThirtyTaskData implements Parcelable {

    public int chapterEndDayReadTime;

    public int withdrawType;

    public int showType;

    public int days;// 总天数

    public int chapterEndShowLimit;

    public int status;

    /**
     * 页面跳转地址
     */
    public String url;

    /**
     * 需要提现的金额
     */
    public float amount;

    public float monthAmount;

    public ThirtyTaskData() {
    }

    /**
     * 显示类型是否为1
     */
    public boolean isShowTypeOne() {
        return showType == 1;
    }

    /**
     * Completion means status 3 exactly; every other status value counts as not completed.
     */
    public boolean isCompleted() {
        return this.status == 3;
    }

    @Override
    public String toString() {
        // Prints every parceled field but neither taskTitle nor taskDesc.
        return "ThirtyTaskData{" +
                "chapterEndDayReadTime=" + chapterEndDayReadTime +
                ", withdrawType=" + withdrawType +
                ", showType=" + showType +
                ", days=" + days +
                ", chapterEndShowLimit=" + chapterEndShowLimit +
                ", status=" + status +
                ", url='" + url + '\'' +
                ", amount=" + amount +
                ", monthAmount=" + monthAmount +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: six ints, then url, then the two floats, and the Parcel
        // constructor reads them in this same sequence, so a new field must be added at the same
        // position in both.
        dest.writeInt(this.chapterEndDayReadTime);
        dest.writeInt(this.withdrawType);
        dest.writeInt(this.showType);
        dest.writeInt(this.days);
        dest.writeInt(this.chapterEndShowLimit);
        dest.writeInt(this.status);
        dest.writeString(this.url);
        dest.writeFloat(this.amount);
        dest.writeFloat(this.monthAmount);
    }

    /**
     * Reads in exactly the order writeToParcel wrote; a mismatch would shift every later value
     * into the wrong field.
     */
    protected ThirtyTaskData(Parcel in) {
        this.chapterEndDayReadTime = in.readInt();
        this.withdrawType = in.readInt();
        this.showType = in.readInt();
        this.days = in.readInt();
        this.chapterEndShowLimit = in.readInt();
        this.status = in.readInt();
        this.url = in.readString();
        this.amount = in.readFloat();
        this.monthAmount = in.readFloat();
    }

    public static final Creator<ThirtyTaskData> CREATOR = new Creator<ThirtyTaskData>() {
        @Override
        public ThirtyTaskData createFromParcel(Parcel source) {
            return new ThirtyTaskData(source);
        }

        @Override
        public ThirtyTaskData[] newArray(int size) {
            return new ThirtyTaskData[size];
        }
    };

    /** The task's title and description as the server sent them (not kept across a Parcel). */
    public String taskTitle;
    public String taskDesc;

    public String getTaskTitle() {
        return taskTitle;
    }

    public String getTaskDesc() {
        return taskDesc;
    }
}
