package com.torbedor.iReader.ui.window;

import android.content.Context;

/**
 * The brightness window the reader's menu opens now: the brightness window, with the eye
 * protection button only when asked for.
 */
public class WindowReadBrightNew extends WindowReadBright {

    public WindowReadBrightNew(Context context) {
        super(context);
    }

    public void init(int max, int min, int cur, int step, boolean auto, boolean showProtectEyes) {
        init(max, min, cur, step, auto);
        mShowProtectEyes = showProtectEyes;
    }
}
