/* Stand-in for the UBiX SDK core (com.zaltelio, not in the project): only the members the project calls. */
package com.zaltelio.material;

import java.util.Map;

/** The material whitelist answer: a code (0: done) and the list by key. */
public class WlistResponse {
    public int code;
    public Map<String, String> data;

    /** Null when the decoded message is not a whitelist answer. */
    public static WlistResponse parse(Object decoded) {
        return decoded instanceof WlistResponse ? (WlistResponse) decoded : null;
    }
}
