package com.peldedex.adcode;

import java.util.HashMap;
import java.util.Map;

/**
 * Common base of the ad objects handed to the app (AdBase, BaseAdData2, AdDataBase).
 */
public abstract class BaseAdObject {

    /** The extras an ad object hands the app; subclasses add theirs to this map. */
    public Map<String, Object> getExtraInfo() {
        return new HashMap<String, Object>();
    }
}
