package com.torbedor.iReader.module.idriver;

import android.os.Bundle;

/** The answer of a module transaction (an ad video, an order, ...): a result bundle and extras. */
public interface Callback {
    void onReply(Bundle result, Object... extras);
/**
 * The answer of a module (ads, ...) to a transact call.
 */
    void onReply(Bundle bundle, Object... args);
}
