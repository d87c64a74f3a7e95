/*
 * Carries an order's source and tracing keys and packs them into a Bundle of extras for opening a
 * reader screen.
 */
package com.torbedor.iReader.core.serializedEpub.bean;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;

public class OrderExt {
    @JSONField(name = "source")
    public String source;
    /**
     * The JSON key "appkey" is stored in from, and makeOpenBundle sends it under
     * INTENT_EXTRA_FROM.
     */
    @JSONField(name = "appkey")
    public String from;
    @JSONField(name = "traceid")
    public String traceId;
    @JSONField(name = "pageid")
    public String pageId;

    public static String INTENT_EXTRA_FROM= "from_app";
    public static String INTENT_EXTRA_TRACE = "from_trace_id";
    public static String INTENT_EXTRA_PAGE = "from_page_id";


    /**
     * Returns null when source is empty, so no bundle is built without it; otherwise the other
     * three values go in even when they are null.
     */
    public Bundle makeOpenBundle() {
        if(TextUtils.isEmpty(source)) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString(Activity_BookBrowser_TXT.INTENT_EXTRA_SOURCE, source);
        bundle.putString(INTENT_EXTRA_FROM, from);
        bundle.putString(INTENT_EXTRA_TRACE, traceId);
        bundle.putString(INTENT_EXTRA_PAGE, pageId);
        return bundle;
    }
}
