/* Stand-in for the UBiX SDK core (com.zaltelio, not in the project): only the members the project calls. */
package com.zaltelio.material;

import java.util.Map;

/** The SDK's file cache; this stand-in keeps nothing on disk. */
public class FileCacheWriter {
    public static void write(String path, String name, Map<String, String> map) {
    }
}
