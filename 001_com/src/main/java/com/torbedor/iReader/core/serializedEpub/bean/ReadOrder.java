/*
 * Collects one reading order's server reply: the action, charging, download, lock and template
 * data parsed by fastjson, plus local fields set on the client. It answers whether the order is a
 * lock or gift page and whether it is too old to use. Parceling carries six fields only, so the
 * rest, timeStamp included, start at their defaults in a copy.
 */
package com.torbedor.iReader.core.serializedEpub.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class ReadOrder implements Parcelable {

    public static final int SHOW_AD = 1;
    private static final long MSEC = 1000;
    /**
     * 50 minutes is 50 * 60 * 1000 = 3,000,000 ms, the limit used by isExpiredOrder.
     */
    private static final int EXPIRED_MIN = 50;   // 订单过期时间(分钟)


    @JSONField(name = "Action")
    public String action;
    @JSONField(name = "Charging")
    public ChargingInfo chargingInfo;
    @JSONField(name = "DownloadInfo")
    public DownloadInfo downloadInfo;
    @JSONField(name = "LockInfo")
    public LockInfo lockInfo;
    @JSONField(name = "tplInfo")
    public FeePreInfo mFeePreInfo;
    @JSONField(name = "ext")
    public OrderExt ext;

    public BookCatalog bookCatalog;
    public ChapPackFeeInfo mChapPackInfo;

    /**
     * Milliseconds since the epoch, compared directly with System.currentTimeMillis in
     * isExpiredOrder.
     */
    public long timeStamp;
    public int mRequestBookId;
    public String mPreReadValue;

    public boolean isOpenTTSDirect = false;
    public boolean startBookShelfWhenClosed = false;

    /**
     * Uses the absolute difference, so a timeStamp more than 50 minutes in the future also counts
     * as expired. A stamp left at 0, as after unparceling, gives true.
     */
    public boolean isExpiredOrder() {
        long timeCurrSec = System.currentTimeMillis();
        return Math.abs(timeCurrSec - timeStamp) > EXPIRED_MIN * 60 * MSEC;
    }

    /**
     * A gift page is a lock page whose giftFlag marks the gift state.
     */
    public boolean isGiftPage() {
        return lockInfo != null && lockInfo.isGiveStatus() && !TextUtils.isEmpty(lockInfo.orderId);
    }

    public boolean isLockPage() {
        return lockInfo != null && !TextUtils.isEmpty(lockInfo.orderId);
    }

    @Override
    public String toString() {
        return "ReadOrder{" +
                "action='" + action + '\'' +
                ", chargingInfo=" + chargingInfo +
                ", downloadInfo=" + downloadInfo +
                ", bookCatalog=" + bookCatalog +
                ", mChapPackInfo=" + mChapPackInfo +
                ", mChapPackInfo=" + mChapPackInfo +
                ", lockInfo=" + lockInfo +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor must read in this same order. mFeePreInfo, ext, timeStamp, the request
        // id, the pre-read value and both flags are not written.
        dest.writeString(this.action);
        dest.writeParcelable(this.chargingInfo, flags);
        dest.writeParcelable(this.downloadInfo, flags);
        dest.writeParcelable(this.bookCatalog, flags);
        dest.writeParcelable(this.mChapPackInfo, flags);
        dest.writeParcelable(this.lockInfo, flags);
    }

    public ReadOrder() {
    }

    protected ReadOrder(Parcel in) {
        this.action = in.readString();
        this.chargingInfo = in.readParcelable(ChargingInfo.class.getClassLoader());
        this.downloadInfo = in.readParcelable(DownloadInfo.class.getClassLoader());
        this.bookCatalog = in.readParcelable(BookCatalog.class.getClassLoader());
        this.mChapPackInfo = in.readParcelable(ChapPackFeeInfo.class.getClassLoader());
        this.lockInfo = in.readParcelable(LockInfo.class.getClassLoader());
    }

    public static final Creator<ReadOrder> CREATOR = new Creator<ReadOrder>() {
        @Override
        public ReadOrder createFromParcel(Parcel source) {
            return new ReadOrder(source);
        }

        @Override
        public ReadOrder[] newArray(int size) {
            return new ReadOrder[size];
        }
    };
}
