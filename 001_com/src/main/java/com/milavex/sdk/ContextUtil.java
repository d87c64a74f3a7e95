package com.milavex.sdk;

import android.content.Context;
import android.view.View;

public class ContextUtil {
    public static Context getContext(View view) {
        return view.getContext();
    }
}
