/*
 * Runnable that initializes an SdkLoader with the stored context and then marks the loader
 * complete, in that order.
 */
package com.peldedex.adcode;

import android.content.Context;

public class InitTask2 implements Runnable {
    public final SdkLoader loader;
    public final Context context;

    public InitTask2(SdkLoader loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void run() {
        loader.init(context);
        loader.complete();
    }
}
