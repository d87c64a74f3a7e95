/* Stand-in for the UBiX SDK core (com.zaltelio, not in the project): only the members the project calls. */
package com.zaltelio.material;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WlistCache {
    public static final String fileName = "ubix_wlist";
    public static volatile Map<String, String> map = new ConcurrentHashMap<>();
}
