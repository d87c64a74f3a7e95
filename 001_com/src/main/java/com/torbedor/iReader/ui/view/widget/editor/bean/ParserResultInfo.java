package com.torbedor.iReader.ui.view.widget.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An editor's content as the editor keeps and hands it on: the title and the body in the editor's
 * html (text with the emoticons as &lt;img src="code"&gt;). Saved as a draft, parsed back by
 * HtmlParser and handed to the comment pages.
 */
public class ParserResultInfo implements Parcelable {
    public String title;
    public String content;

    public ParserResultInfo() {
    }

    protected ParserResultInfo(Parcel in) {
        title = in.readString();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ParserResultInfo> CREATOR = new Creator<ParserResultInfo>() {
        @Override
        public ParserResultInfo createFromParcel(Parcel in) {
            return new ParserResultInfo(in);
        }

        @Override
        public ParserResultInfo[] newArray(int size) {
            return new ParserResultInfo[size];
        }
    };
}
