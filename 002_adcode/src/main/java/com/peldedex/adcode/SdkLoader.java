package com.peldedex.adcode;

import android.content.Context;

/**
 * A part of the SDK that an InitTask2 sets up off the main thread; complete follows a successful init.
 */
public interface SdkLoader {
    void init(Context context);

    void complete();
}
