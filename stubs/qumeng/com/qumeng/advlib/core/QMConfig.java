/* Stand-in for the Qumeng ad SDK and its plugin loader (com.qumeng.advlib, plugin): only the members the project calls. */
package com.qumeng.advlib.core;

import android.content.Context;

public class QMConfig {
    private Context context;

    public Context getContext() {
        return context;
    }

    public static class Builder {
        public QMConfig build(Context context) {
            QMConfig config = new QMConfig();
            config.context = context;
            return config;
        }
    }
}
