package com.peldedex.adcode;

import android.content.Context;

public interface ContextStringChecker {
    boolean check(Context context, String foregroundActivity, String topPackageName);
}
