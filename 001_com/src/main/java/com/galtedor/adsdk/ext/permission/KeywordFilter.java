package com.galtedor.adsdk.ext.permission;

import android.text.TextUtils;

/**
 * Drops ads whose title or description holds one of the source's blocked words (comma-separated).
 */
public class KeywordFilter {

    public static boolean shouldFilter(String keywords, String title, String desc) {
        if (TextUtils.isEmpty(keywords)) {
            return false;
        }
        for (String word : keywords.split("[,，]")) {
            word = word.trim();
            if (word.isEmpty()) {
                continue;
            }
            if ((title != null && title.contains(word)) || (desc != null && desc.contains(word))) {
                return true;
            }
        }
        return false;
    }
}
