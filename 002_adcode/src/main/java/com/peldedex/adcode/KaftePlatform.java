/*
 * SharedPrefsStore3 variant that supplies its own three storage key names for the long, int and
 * string values.
 */
package com.peldedex.adcode;

import android.content.Context;

public class KaftePlatform extends SharedPrefsStore3 {
    @Override
    public String getLongKey() {
        return "kafte";
    }

    @Override
    public String getIntKey() {
        return "kafct";
    }

    @Override
    public String getStringKey() {
        return "kaful";
    }

    public KaftePlatform(Context ctx) {
        super(ctx);
    }
}
