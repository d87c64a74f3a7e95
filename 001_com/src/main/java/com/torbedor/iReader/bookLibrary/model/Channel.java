package com.torbedor.iReader.bookLibrary.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.torbedor.iReader.ui.fragment.base.FragmentClient;

/**
 * A channel of the book store: its id, its title on the tab strip and the page it shows. Two channels with one id
 * are the same channel (the manager moves them between lists). mFragmentClient holds the page once the pager made it.
 */
public class Channel implements Parcelable {
    public String id;
    public String name;
    public String url;
    /** 0 my channels, 1 more channels, 2 activity channels. */
    public int type;
    public FragmentClient mFragmentClient;

    public Channel(String id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Channel && id != null && id.equals(((Channel) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    /** Whether the channel manager lets the user move it out of "my" channels. */
    public boolean isEditable = true;

    /** The channel manager takes the caller's list of my channels in its arguments. */
    public static final Creator<Channel> CREATOR = new Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel in) {
            Channel channel = new Channel(in.readString(), in.readString(), in.readString());
            channel.type = in.readInt();
            channel.isEditable = in.readInt() != 0;
            return channel;
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeInt(type);
        dest.writeInt(isEditable ? 1 : 0);
    }
}
