package com.peldedex.adcode;

import java.util.List;

/**
 * A named list of urls of an own ad (kept by name in AdData2.adGroups).
 */
public class AdGroup {
    public String name;
    public List<String> urls;
    public int type;
}
