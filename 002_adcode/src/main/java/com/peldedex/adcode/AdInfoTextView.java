package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * The ad's text over its video (the reward overlays): its app name, its description and a subtitle, each cut to the
 * data's length, on one line (line type 1) or one under the other.
 */
public class AdInfoTextView extends TextView {
    public int lineTextType;

    public AdInfoTextView(Context context, boolean singleLine) {
        super(context);
        setSingleLine(singleLine);
        setTextColor(0xFFFFFFFF);
    }

    public void setLineTextType(int type) {
        this.lineTextType = type;
    }

    public void setData(CardData data) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{data.appName, data.description, data.subtitle}) {
            if (TextUtils.isEmpty(part)) {
                continue;
            }
            if (data.maxLength > 0 && part.length() > data.maxLength) {
                part = part.substring(0, data.maxLength) + "…";
            }
            if (text.length() > 0) {
                text.append(lineTextType == 1 ? " | " : "\n");
            }
            text.append(part);
        }
        setText(text);
    }
}
