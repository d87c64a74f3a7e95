package com.torbedor.iReader.core.serializedEpub.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The "Charging" part of a chapter order: the chapter's price, its fee type (4 is a fee chapter
 * even at price 0) and whether an ad is shown on it (ReadOrder.SHOW_AD).
 */
public class ChargingInfo implements Parcelable {

    public float price;
    public int feeType;
    public int showAd;

    public ChargingInfo() {
    }

    protected ChargingInfo(Parcel in) {
        this.price = in.readFloat();
        this.feeType = in.readInt();
        this.showAd = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.price);
        dest.writeInt(this.feeType);
        dest.writeInt(this.showAd);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChargingInfo> CREATOR = new Creator<ChargingInfo>() {
        @Override
        public ChargingInfo createFromParcel(Parcel source) {
            return new ChargingInfo(source);
        }

        @Override
        public ChargingInfo[] newArray(int size) {
            return new ChargingInfo[size];
        }
    };
}
