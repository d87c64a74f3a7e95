package com.peldedex.adcode;

import java.util.List;

/**
 * Hears the own ads the ad server answered for a slot (AdLoader), or why there are none.
 */
public interface ResultListener {
    void onSuccess(List<AdData2> ads);

    void onError(int code, String message);
}
