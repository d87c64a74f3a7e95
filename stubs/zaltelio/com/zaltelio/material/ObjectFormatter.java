/* Stand-in for the UBiX SDK core (com.zaltelio, not in the project): only the members the project calls. */
package com.zaltelio.material;

public class ObjectFormatter {
    public static String format(Object o) {
        return String.valueOf(o);
    }
}
