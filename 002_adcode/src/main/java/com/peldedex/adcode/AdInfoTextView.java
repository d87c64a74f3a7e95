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
    /** The app (developer) name on a line of its own above the rest; off unless asked (the cards ask it off). */
    public boolean developerNameLine;

    public AdInfoTextView(Context context, boolean singleLine) {
        super(context);
        setSingleLine(singleLine);
        setTextColor(0xFFFFFFFF);
    }

    /** A card's text with its line type (see setLineTextType). */
    public AdInfoTextView(Context context, int lineTextType) {
        this(context, false);
        this.lineTextType = lineTextType;
    }

    public void setLineTextType(int type) {
        this.lineTextType = type;
    }

    public void setData(CardData data) {
        StringBuilder text = new StringBuilder();
        String[] parts = {data.appName, data.description, data.subtitle};
        boolean afterName = false;
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            if (TextUtils.isEmpty(part)) {
                continue;
            }
            if (data.maxLength > 0 && part.length() > data.maxLength) {
                part = part.substring(0, data.maxLength) + "…";
            }
            if (text.length() > 0) {
                text.append(lineTextType == 1 && !(developerNameLine && afterName) ? " | " : "\n");
            }
            text.append(part);
            afterName = i == 0;
        }
        setText(text);
    }

    public void setDeveloperNameLine(boolean ownLine) {
        this.developerNameLine = ownLine;
    }
}
