/*
 * Stores a received JSONArray as the rules of the RemoteConfig singleton, replacing the previous
 * rules.
 */
package com.peldedex.adcode;

import org.json.JSONArray;

public class Reporter implements ValueCallback {

    @Override
    public void accept(Object data) {
        // A value of any other type throws ClassCastException; null is stored as is.
        JSONArray result = (JSONArray) data;
        RemoteConfig.getInstance().rules = result;
    }
}
