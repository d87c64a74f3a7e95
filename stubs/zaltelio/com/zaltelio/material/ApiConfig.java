/* Stand-in for the UBiX SDK core (com.zaltelio, not in the project): only the members the project calls. */
package com.zaltelio.material;

/** The SDK's server: read from the "ubix.server" setting. */
public class ApiConfig {
    public static class Environment2 {
        public static String baseUrl = System.getProperty("ubix.server", "https://ubix.adserver.example");
    }
}
