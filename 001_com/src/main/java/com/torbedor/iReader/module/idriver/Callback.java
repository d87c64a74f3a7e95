package com.torbedor.iReader.module.idriver;

import android.os.Bundle;

/** The answer of a module transaction (an ad video, an order, ...): a result bundle and extras. */
public interface Callback {
    void onReply(Bundle result, Object... extras);
}
